/*
 * Produces JSON arrays for a tree widget in two ways. toJSONArray writes a flat list of JQNode
 * objects, each already carrying its expand, check and children flags. QNode.createTreeNode
 * instead takes QNode records linked by parentId and adds a root with id "0". It then uses
 * Recursion to nest each node's children under ChildNodes and returns the root's children array.
 * Both paths assemble the text by hand and then parse it with JSONArray.
 */
package com.fr.data.impl;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JQNode
{
	public static final String ID_SPLIT = "-";

	private String id;
	private String text;
	private String value;
	private boolean isExpand;
	private boolean hasChildren;
	private JQNode childNode;
	private boolean showCheck;
	private boolean complete;
	private int checkState;

	public JQNode(String id, String value, String text, boolean hasChildren) {
		this(id, value, text, hasChildren, null);
	}

	public JQNode(String id, String value, String text, boolean hasChildren, JQNode childNode) {
		this(id, value, text, hasChildren, false, true, false, 0, childNode);
	}

	/**
	 * Reached through the public constructors, which fix isExpand false, showCheck true, complete
	 * false and checkState 0.
	 */
	private JQNode(String id, String value, String text, boolean hasChildren, boolean isExpand, boolean showCheck, boolean complete, int checkState, JQNode childNode) {
		this.id = id;
		this.text = text;
		this.value = value;
		this.isExpand = isExpand;
		this.hasChildren = hasChildren;
		this.showCheck = showCheck;
		this.complete = complete;
		this.checkState = checkState;
		this.childNode = childNode;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JQNode))
			return false;
		JQNode ft = (JQNode) obj;
		if (this.id == null ? ft.id == null : this.id.equals(ft.id)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 转化序列为json数组<br>
	 * @param nodeList 节点列表
	 * @return json数组, 无法解析时返回空数组
	 */
	public static JSONArray toJSONArray(List nodeList)
	{
		Iterator iterator = nodeList.iterator();
		StringBuffer sbf = new StringBuffer();
		sbf.append("[");
		while (iterator.hasNext())
		{
			JQNode node = (JQNode) iterator.next();
			sbf.append("{id:");
			sbf.append(new StringBuffer().append("\"").append(node.id).append("\"").toString());
			sbf.append(",text:");
			sbf.append(new StringBuffer().append("\"").append(node.text).append("\"").toString());
			sbf.append(",value:");
			sbf.append(new StringBuffer().append("\"").append(node.value).append("\"").toString());
			sbf.append(",showcheck:");
			sbf.append(node.showCheck);
			sbf.append(",complete:");
			sbf.append(node.complete);
			sbf.append(",isexpand:");
			sbf.append(node.isExpand);
			sbf.append(",checkstate:");
			sbf.append(node.checkState);
			sbf.append(",hasChildren:");
			sbf.append(node.hasChildren);
			sbf.append("},");
		}
		if (sbf.length() > 2) {
			sbf.substring(0, sbf.length() - 3);
		}
		sbf.append("]");
		try
		{
			return new JSONArray(sbf.toString().replaceAll(",]", "]"));
		}
		catch (JSONException e)
		{
			return new JSONArray();
		}
	}

	public static class QNode
	{
		protected String id;
		protected String parentId;
		protected String text;
		protected String value;
		protected boolean showCheck;
		protected int checkState;

		public QNode(String id, String parentId) {
			// Used for the synthetic root, with value and text both "root".
			this(id, parentId, "root", "root");
		}

		public QNode(String id, String parentId, String value, String text) {
			// Defaults to no checkbox and checkState 1.
			this(id, parentId, value, text, false, 1);
		}

		public QNode(String id, String parentId, String value, String text, boolean showCheck, int checkState) {
			this.id = id;
			this.parentId = parentId;
			this.text = text;
			this.value = value;
			this.showCheck = showCheck;
			this.checkState = checkState;
		}

		/**
		 * The caller's list is modified by adding the root. After modify the text looks like
		 * "[{id:0,…,ChildNodes:[A,B]}]"; the substring starts just past "ChildNodes:" and drops
		 * the final two characters "}]", leaving "[A,B]". If no node has parentId "0", no
		 * ChildNodes is written, indexOf gives -1, and the substring starts at index 10 instead of
		 * at a '['.
		 */
		public static JSONArray createTreeNode(List nodeList) throws Exception
		{
			// 设置root节点
			nodeList.add(new QNode("0", "-1"));
			// 转换字符串
			Recursion recursion = new Recursion();
			recursion.recursionFn(nodeList, new QNode("0", "-1"));
			String s = recursion.modify(recursion.sb.toString());

			String res = s.substring(s.indexOf("ChildNodes") + "ChildNodes".length() + 1, s.length() - 2);
			//转Tree字符串为JSON结构树
			return new JSONArray(res);
		}

	}

	private static class Recursion
	{
		protected StringBuffer sb = new StringBuffer();;

		public Recursion() {
		}

		/**
		 * Depth-first: a node with children is written with hasChildren true and its children
		 * recursed inside ChildNodes, and any other node as a leaf. Values are written unquoted,
		 * and each object ends with "},", which modify later cleans before every "]". Parent links
		 * must not form a cycle reachable from the start node, or the recursion never ends.
		 */
		public void recursionFn(List list, QNode node) throws Exception
		{
			if (hasChild(list, node))
			{
				sb.append("{id:");
				sb.append(node.id);
				sb.append(",text:");
				sb.append(node.text);
				sb.append(",value:");
				sb.append(node.value);
				sb.append(",showcheck:");
				sb.append(node.showCheck);
				sb.append(",complete:true");
				sb.append(",isexpand:true");
				sb.append(",checkstate:");
				sb.append(node.checkState);
				sb.append(",hasChildren:true");
				sb.append(",ChildNodes:[");
				for(QNode child : (List<QNode>)getChildList(list, node)){
					recursionFn(list, child);
				}
				sb.append("]},");
			} 
			else
			{
				sb.append("{id:");
				sb.append(node.id);
				sb.append(",text:");
				sb.append(node.text);
				sb.append(",value:");
				sb.append(node.value);
				sb.append(",showcheck:");
				sb.append(node.showCheck);
				sb.append(",complete:true");
				sb.append(",isexpand:true");
				sb.append(",checkstate:");
				sb.append(node.checkState);
				sb.append(",hasChildren:false},");
			}
		}

		public boolean hasChild(List list, QNode node)
		{
			return (getChildList(list, node).size() > 0) ? true : false;
		}

		/**
		 * Scans the whole list on each call, so building a tree of n nodes costs on the order of n
		 * squared comparisons; a null parentId matches a null id.
		 */
		public List getChildList(List list, QNode node)
		{
			List children = new ArrayList();
			for(QNode child : (List<QNode>)list){
				if (child.parentId == null ? node.id == null : child.parentId.equals(node.id))
					children.add(child);
			}
			return children;
		}

		public String modify(String jsonArrStr)
		{
			return new StringBuffer().append("[").append(jsonArrStr).append("]").toString().replaceAll(",]", "]");
		}
	}

}
