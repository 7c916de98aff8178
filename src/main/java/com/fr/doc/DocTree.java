/*
 * Holds the parsed documentation tree and renders its navigation page. readXML takes the root node
 * from a 'TNF' element, and writeXML writes it back inside a DocTree element. toHTML turns the
 * root's children into a JSON array and passes it to the doc.html template, written to index.html
 * through DocAttributes.
 */
package com.fr.doc;

import com.fr.base.XMLFileManager;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.xml.SynchronizedVersion;

import java.io.PrintWriter;
import java.util.HashMap;

/**
 * 文档树
 */
public class DocTree extends XMLFileManager {

    //树的根节点
    private TreeNodeFrag rootTreeNodePiece;

    public TreeNodeFrag getRootTreeNodePiece() {
        return rootTreeNodePiece;
    }

    public void setRootTreeNodePiece(TreeNodeFrag rootTreeNodePiece) {
        this.rootTreeNodePiece = rootTreeNodePiece;
    }

    /**
     * 生成JSON动态树.
     *
     * @param docAttr HTML帮助系统的全局属性配置
     */
    public void toHTML(DocAttributes docAttr) {
        // With no root, as after a failed tree.xml load, nothing is written and index.html is not
        // created.
        if (rootTreeNodePiece == null) {
            return;
        }
        try {
            PrintWriter pw = docAttr.createDocTreeWriter();
            JSONArray trees = new JSONArray();
            // The root itself is not rendered. Its children become the top-level entries, numbered
            // from 1 with an empty prefix, and any child whose toJSONConfig returns null is left
            // out.
            if (rootTreeNodePiece.getChildCount() > 0) {
                for (int i = 0; i < rootTreeNodePiece.getChildCount(); i++) {
                    JSONObject tempTree = rootTreeNodePiece.getChild(i).toJSONConfig(docAttr, "", i + 1);
                    if (tempTree != null) {
                        trees.put(tempTree);
                    }
                }
            }
            HashMap vars = new HashMap();
            // The template receives the whole array as one JSON string under 'trees'.
            vars.put("trees", trees.toString());
            ReportUtils.dealWithTemplate("com/fr/doc/doc.html", pw, vars);
            pw.flush();
            // Closing here releases the writer opened by createDocTreeWriter.
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取相应的XML对象
     *
     * @param reader 树的XML阅读器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("XMLVersion")) {
                String xmlVersion = "";
                if ((xmlVersion = reader.getElementValue()) != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(xmlVersion);
                }
            } else if ("TNF".equals(reader.getTagName())) {
                setRootTreeNodePiece((TreeNodeFrag) reader.readXMLObject(new TreeNodeFrag()));
            }
        }
    }

    /**
     * 写出XML
     *
     * @param writer XML的输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DocTree");
        if (rootTreeNodePiece != null) {
            rootTreeNodePiece.writeXML(writer);
        }
        writer.end();
    }
}
