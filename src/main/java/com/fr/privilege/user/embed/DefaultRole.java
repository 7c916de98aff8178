/*
 * Describes a role by name and description plus any number of organisation paths, each path an
 * array of org names. writeXML packs every path into one OrganizationNames text node using two
 * separators, one between paths and one between names within a path, and readXML splits that text
 * back into arrays passed to addOrgNames.
 */
package com.fr.privilege.user.embed;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的角色
 */
public class DefaultRole implements Role {

	private String name;          //角色名
	private String description;   //角色描述
	/**
	 * Holds String[] entries, one per path; getOrgNames casts each back to String[], so nothing
	 * else may be added.
	 */
	private List organizationNamesList = new ArrayList(); // 组织列表，一个组织名称的列表和一个员工的结构形成一条路径用于线路图的绘制，可能有多条路径，用户构成二维array


	/**
	 * 构造函数
	 */

	public DefaultRole() {
		super();
	}

	/**
	 * 获取角色名
	 * @return 角色名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置角色名
	 * @param name 角色名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取角色描述
	 * @return 角色描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置角色描述
	 * @param description 角色描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 增加角色组织信息
	 * @param strs 组织名称的数组
	 */
	public void addOrgNames(String[] strs) {
		// Stores the caller's array itself, so later changes to it show through getOrgNames.
		organizationNamesList.add(strs);
	}

	/**
	 * 获得角色组织路径的条数
	 * @return 角色组织路径的条数
	 */
	public int getOrgNamesCount() {
		return organizationNamesList.size();
	}

	/**
	 * 返回指定的组织路径
	 * @param index 指定的组织路径
	 * @return 指定的组织路径
	 */
	public String[] getOrgNames(int index) {
		return (String[])organizationNamesList.get(index);
	}

	/**
	 * 清除全部的组织路径
	 */
	public void clearAllOrgNames() {
		organizationNamesList.clear();
	}

	public void readXML(XMLableReader reader){
    	if(reader.isAttr()){
	    	String tmpStr;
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
    		} else if("OrganizationNames".equals(tagName)){
    			String tmp = reader.getElementValue();
    			if(tmp != null){
    				// Splits first into paths, then each path into names; every path is appended,
    				// so reading adds to any paths already held.
    				String[] groups = tmp.split(".,;");
    				for(int i=0; i < groups.length; i++)
    					addOrgNames(groups[i].split(";..;"));
    			}
    		}
    	}
    }

    public void writeXML(XMLPrintWriter writer){
    	writer.startTAG("Role");
        if(StringUtils.isNotBlank(getName()))
        	writer.attr("name", getName());
    	if(StringUtils.isNotBlank(getDescription()))
    		writer.startTAG("Description").textNode(getDescription()).end();
		int organizationNamesCount = getOrgNamesCount();
		if(organizationNamesCount > 0){
			// For paths {A, B} and {C} the buffer becomes A;..;B.,;C. A null or empty path adds no
			// names, but the path separator before it is still written.
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i < organizationNamesCount; i++){
				if(i != 0) buffer.append(".,;");
				String[] organizationNames = getOrgNames(i);
				if ((organizationNames != null) && (organizationNames.length > 0)) {
	                for (int j = 0, jlen = organizationNames.length; j < jlen; j++) {
	                    if (j != 0) buffer.append(";..;");
	                    buffer.append(organizationNames[j]);
	                }
				}
			}
			writer.startTAG("OrganizationNames").textNode(buffer.toString()).end();
		}
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException{
    	// The list is rebuilt but holds the same arrays, so the clone and the original share every
    	// path.
    	DefaultRole role = (DefaultRole)super.clone();
		List list = new ArrayList();
		for(int i=0; i < organizationNamesList.size(); i++)
			list.add(organizationNamesList.get(i));
		role.organizationNamesList = list;
		return role;
	}

    public String toString(){
    	return name;
    }

}
