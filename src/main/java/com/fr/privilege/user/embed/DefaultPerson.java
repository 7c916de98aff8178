/*
 * Holds one user record and persists it as a User element. The login ID lives in name and is
 * written as the id attribute, while realName goes to the name attribute. Scalar fields travel as
 * attributes; org names, role names, description and the superior block travel as child elements
 * that readXML handles one node per call. Multi-valued fields are flattened into a single text
 * node with a separator on write and split apart again on read, and clone gives the copy its own
 * role name list.
 */
package com.fr.privilege.user.embed;

import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultPerson implements Person {

	private String name;
	private String realName;
	private String password;

    private String email;
    private String phone;
    private String description;
    
	/**
	 * Matched against Org.getID by EmbeddedUserManager.getPersonWithOrg; kept apart from the name
	 * path held in organizationNames.
	 */
	private String orgID; // 根据ID来设置Org
	private String[] organizationNames;
	private List roleNameList = new ArrayList();

	/**
	 * Defaults to SUPERIOR_NONE, which makes writeXML skip the Superior element entirely.
	 */
	private int superiorType = SUPERIOR_NONE; // 上级类型: 角色或者用户
	private String superiorUserID = null;
	private String superiorRoleName = null;
	/**
	 * Org name path that goes with superiorRoleName; the setter stores the caller's array itself,
	 * not a copy.
	 */
	private String[] organizationNamesOfSuperiorRole = null;


	public DefaultPerson() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * 手机号
	 * @return 手机号
	 */
	public String getPhone(){
		return phone;
	}
	
	/**
	 * 设置手机号
	 * @param phone 手机号
	 */
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	/**
	 * 邮箱
	 * @return 邮箱
	 */
	public String getEmail(){
		return email;
	}
	
	/**
	 * 设置邮箱
	 * @param email 邮箱
	 */
	public void setEmail(String email){
		this.email = email;
	}

    /**
     * 用户描述
     *
     * @return 用户描述
     */
    public String getDescription(){
        return description;
    }

    /**
     * 设置用户描述
     *
     * @param description 用户描述
     */
    public void setDescription(String description){
        this.description = description;
    }

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getOrgID() {
		return this.orgID;
	}

    public String[] getOrgNames() {
         return this.organizationNames;
     }

    public void setOrgNames(String[] orgNames) {
         this.organizationNames = orgNames;
    }

	public void addRoleName(String roleName) {
		roleNameList.add(roleName);
	}

	public int getRoleNameCount() {
		return roleNameList.size();
	}

	public String getRoleName(int index) {
	    return (String) roleNameList.get(index);
    }

	public void clearAllRoleNames() {
		roleNameList.clear();
	}

	public int getSuperiorType() {
		return superiorType;
	}

	public void setSuperiorType(int superiorType) {
		this.superiorType = superiorType;
	}

	public String getSuperiorRoleName() {
		return superiorRoleName;
	}

	public void setSuperiorRoleName(String superiorRoleName) {
		this.superiorRoleName = superiorRoleName;
	}

	public String[] getSuperiorOrgNames() {
		return organizationNamesOfSuperiorRole;
	}

	public void setSuperiorOrgNames(String[] organizationNames) {
		this.organizationNamesOfSuperiorRole = organizationNames;
	}


    /**
     * @return superior的UserID
     */
    public String getSuperiorUserID() {
        return superiorUserID;
    }

    /**
     * 设置superior的UserID
     *
     * @param superiorUserID  superior的UserID
     */
    public void setSuperiorUserID(String superiorUserID) {
        this.superiorUserID = superiorUserID;
    }


    /**
     * Called once per node: the attribute pass fills the scalar fields and each later child-node
     * call fills one multi-valued field. A missing attribute leaves the current value untouched
     * rather than clearing it.
     */
    public void readXML(XMLableReader reader) {
    	if(reader.isAttr()){
	    	String tmpStr;
	    	if((tmpStr = reader.getAttr("id")) != null)
	    		setName(tmpStr);
	    	if((tmpStr = reader.getAttr("name")) != null)
	    		setRealName(tmpStr);
	    	if((tmpStr = reader.getAttr("password")) != null)
	    		setPassword(ReportXMLUtils.unPasswordString(tmpStr));
	    	if((tmpStr = reader.getAttr("phone")) != null)
	    		setPhone(tmpStr);
	    	if((tmpStr = reader.getAttr("email")) != null)
	    		setEmail(tmpStr);
	    	if ((tmpStr = reader.getAttr("orgID")) != null) {
				setOrgID(tmpStr);
			}
    	}
    	if(reader.isChildNode()){
    		String tagName = reader.getTagName();
        	if ("OrganizationNames".equals(tagName)) {
        		String tmp = reader.getElementValue();
            	if(tmp != null){
            		setOrgNames(tmp.split(";..;"));
            	}
    		} else if("RoleNames".equals(tagName)){
        		String tmp = reader.getElementValue();
            	if(tmp != null){
            		// Each piece is appended, so reading into a person that already has role names
            		// adds to them instead of replacing them.
            		String[] names = tmp.split(".,;");
            		if(names != null && names.length > 0)
            			for(int i=0; i < names.length; i++)
            				addRoleName(names[i]);
            	}
    		} else if ("Description".equals(tagName)) {
				String tmp = reader.getElementValue();
				if(tmp != null){
					setDescription(tmp);
				}
			} else if("Superior".equals(tagName)){
        		String tmpStr;
            	// Integer.parseInt throws NumberFormatException on a non-numeric type attribute,
            	// which aborts the read; a missing attribute leaves the current type.
            	if((tmpStr = reader.getAttr("type")) != null)
            		setSuperiorType(Integer.parseInt(tmpStr));
            	// The Superior element's children are read by an inline reader that sets the
            	// superior's role name, its org name path and the superior user ID, each only when
            	// its text is non-null.
            	reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if(reader.isChildNode()){
				    		String tagName = reader.getTagName();
				        	if("RoleName".equals(tagName)){
				        		String tmp = reader.getElementValue();
				            	if(tmp != null){
				            		setSuperiorRoleName(tmp);
				            	}
				    		}else
				        	if ("OrganizationNamesOfSuperiorRole".endsWith(tagName)) {
				        		String tmp = reader.getElementValue();
				            	if(tmp != null){
				            		String[] organizationNames = tmp.split(";..;");
				            		setSuperiorOrgNames(organizationNames);
				            	}
				    		} else
				    		if ("UserID".equals(tagName)) {
				        		String tmp = reader.getElementValue();
				            	if(tmp != null){
				            		setSuperiorUserID(tmp);
				            	}
				    		}
						}
					}
            	});
    		}
    	}
    }

    /**
     * Blank or null scalar fields are omitted, so a person with only an ID yields a User element
     * carrying just the id attribute.
     */
    public void writeXML(XMLPrintWriter writer){
    	writer.startTAG("User");
        if(StringUtils.isNotBlank(getName()))
        	writer.attr("id", getName());
        if(StringUtils.isNotBlank(getRealName()))
        	writer.attr("name", getRealName());
        if(StringUtils.isNotBlank(getPassword()))
        	writer.attr("password", getPassword());
        if(StringUtils.isNotBlank(getPhone()))
        	writer.attr("phone", getPhone());
		if (StringUtils.isNotBlank(getEmail())) {
			writer.attr("email", getEmail());
		}
		if (StringUtils.isNotBlank(getOrgID())) {
			writer.attr("orgID", getOrgID());
		}
        String[] organizationNames = getOrgNames();
        if ((organizationNames != null) && (organizationNames.length > 0)) {
          // Writes the whole org name path as one text node, joined with the same separator string
          // that readXML passes to split.
          writer.startTAG("OrganizationNames").textNode(BaseCoreUtils.join(organizationNames, ";..;")).end();
        }
        int roleCount = getRoleNameCount();
		if(roleCount > 0)
	    	writer.startTAG("RoleNames").textNode(BaseCoreUtils.join(this.roleNameList, ".,;")).end();

        String tmp = getDescription();
        // A null, empty or whitespace-only description writes no element.
        if ((tmp != null) && (tmp.trim().length() > 0)) {
          writer.startTAG("Description").textNode(getDescription()).end();
        }
     
        // Any type other than SUPERIOR_NONE writes the block, and its children are each emitted
        // only when non-null, so a superior without a user ID writes no UserID element.
        if(getSuperiorType() != SUPERIOR_NONE){
        	writer.startTAG("Superior").attr("type", getSuperiorType());
        	if(getSuperiorRoleName() != null)
        		writer.startTAG("RoleName").textNode(getSuperiorRoleName()).end();
          	organizationNames = getSuperiorOrgNames();
          	if ((organizationNames != null) && (organizationNames.length > 0)) {
            	writer.startTAG("OrganizationNamesOfSuperiorRole").textNode(BaseCoreUtils.join(organizationNames, ";..;")).end();
        	}
          	if(getSuperiorUserID() != null)
          		writer.startTAG("UserID").textNode(getSuperiorUserID()).end();
        	writer.end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException{
    	// super.clone copies field references, so both String arrays stay shared with the
    	// original; only the role name list is rebuilt, so adding a role to the copy leaves the
    	// source unchanged.
    	DefaultPerson person = (DefaultPerson)super.clone();
		List list = new ArrayList();
		for(int i=0; i < getRoleNameCount(); i++)
			list.add(getRoleName(i));
		person.roleNameList = list;
		return person;
	}

    /**
     * @return realName
     */
    public String toString() {
        // Returns null when no name attribute was read, since realName starts unset.
        return realName;
    }

}
