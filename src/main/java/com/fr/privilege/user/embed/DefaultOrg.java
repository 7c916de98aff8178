/*
 * Models one node of an organisation tree: an ID, a name, a description and an ordered list of
 * child nodes, which readXML, writeXML and clone all recurse through. New instances take their ID
 * from a class-wide counter, which setID or an id attribute read from XML can override. writeXML
 * emits an Organization element with children nested under a Child wrapper, and readXML, fed one
 * node per call by XMLableReader, rebuilds the same shape.
 */
package com.fr.privilege.user.embed;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.constants.PrivilegeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的组织信息
 */
public class DefaultOrg implements Org {

    /**
     * Shared by every instance and bumped by each field initialiser, so the first two DefaultOrg
     * objects get IDs "1" and "2"; clone runs no initialiser and so keeps the source ID.
     */
    private static int nextID = 1;  //用于生成组织的ID
	private String id = "" + nextID++; // 唯一标识符
	private String name = "";
	private String description = "";		//组织描述
	private List childList = new ArrayList();	//子组织

	public DefaultOrg() {
		super();
	}

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addChild(Org org) {
    	childList.add(org);
    }

    public int getChildCount() {
    	return childList.size();
    }

    public Org getChild(int index) {
    	return (Org) childList.get(index);
    }

    public void clearChildren() {
    	childList.clear();
    }

    public void readXML(XMLableReader reader){
    	if(reader.isAttr()){
	    	String tmpStr;
	    	if((tmpStr = reader.getAttr("id")) != null)
	    		setID(tmpStr);
	    	if((tmpStr = reader.getAttr("name")) != null)
	        	setName(tmpStr);
    	}
    	if(reader.isChildNode()){
    		String tagName = reader.getTagName();
        	if("Description".equals(tagName)){
        		String tmp = reader.getElementValue();
            	if(tmp != null){
            		setDescription(tmp);
            	}
    		} else if("Child".equals(tagName)){
        		// Children arrive inside the Child wrapper; each Organization node there becomes a
        		// factory-made Org that reads its own subtree before being appended.
        		reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if(reader.isChildNode()){
							String tagName = reader.getTagName();
							if("Organization".equals(tagName)){
								Org org = PrivilegeFactory.newInstance().createOrganization();
								reader.readXMLObject(org);
								addChild(org);
							}
						}
					}
        		});
        	}
    	}
    }

    public void writeXML(XMLPrintWriter writer){
    	writer.startTAG("Organization");
    	writer.attr("id", getID());
        if(StringUtils.isNotBlank(getName()))
        	writer.attr("name", getName());
    	if(StringUtils.isNotBlank(getDescription()))
    		writer.startTAG("Description").textNode(getDescription()).end();
		int childCount = getChildCount();
		if(childCount > 0){
	    	writer.startTAG("Child");
	    	for(int i=0; i<childCount; i++)
	    		getChild(i).writeXML(writer);
	    	writer.end();
		}
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException{
    	// super.clone would share the child list, so a new list of cloned children is built,
    	// making the copy a deep copy of the whole subtree.
    	DefaultOrg org = (DefaultOrg)super.clone();
		List list = new ArrayList();
		for(int i=0; i < getChildCount(); i++)
			list.add(getChild(i).clone());
		org.childList = list;
		return org;
	}

    /**
     * @return name
     */
    public String toString() {
        return getName();
    }
}
