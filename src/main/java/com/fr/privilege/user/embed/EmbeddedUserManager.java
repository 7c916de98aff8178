/*
 * Keeps an in-memory user store: a root organisation tree, a list of persons and a list of roles,
 * with lookups tying them together by org ID, role name and user ID. Persistence runs through one
 * EmbeddedUserManager element whose attribute pass wipes the store and whose child nodes each add
 * one person or role or replace the root org. New objects come from PrivilegeFactory, which
 * decides the concrete Org, Person and Role types.
 */
package com.fr.privilege.user.embed;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.constants.PrivilegeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 内嵌的用户管理
 */
public class EmbeddedUserManager implements XMLable {

    public static final String XML_TAG = "EmbeddedUserManager";

    /**
     * Null until set or until getOrg() creates the default root; getOrg(String[]) reads this field
     * directly and so returns null while it is unset.
     */
    private Org org;
    private List personList = new ArrayList();
    private List roleList = new ArrayList();


    /**
     * 构造函数
     */
    public EmbeddedUserManager() {
        super();
    }

    /**
     * 设置根目录
     * @param organization 根目录
     */
    public void setOrg(Org organization) {
    	this.org = organization;
    }


    /**
     * 得到根目录
     * @return 得到的根目录
     */
	public Org getOrg() {
	    // Lazily builds a default root with ID 00001; the DefaultOrg constructor still consumes a
	    // counter value before setID replaces it.
	    if(org == null){
	      org = new DefaultOrg();
	      org.setName("RootOrganization");
	      org.setDescription("根节点");
	      org.setID("00001");
	    }
	   return org;
	}

    /**
     * 根据分组名得到分组
     * @param orgNames 分组路径
     * @return 分组
     */
    public Org getOrg(String[] orgNames) {
    	return populateOrgFromNames(this.org, orgNames, 0);
    }

    /**
     * Walks one name per level, taking the first child whose name matches; a name with no match is
     * skipped and the walk stays on the current node. With root→A→B and names {A, X, B}, index 0
     * moves to A, index 1 finds no X and stays at A, index 2 moves to B, so B is returned.
     */
    private Org populateOrgFromNames(Org organization, String[] names, int index) {
      if ((organization == null) || (names == null) || (names.length <= index)) {
        return organization;
      }
      int count = organization.getChildCount();
      for (int i = 0; i < count; i++) {
        Org child = organization.getChild(i);
        if (ComparatorUtils.equals(child.getName(), names[index])) {
          organization = child;
          break;
        }
      }
      return populateOrgFromNames(organization, names, index + 1);
    }

    /**
     * 添加用户
     * @param person 用户
     */
    public void addPerson(Person person) {
        // contains relies on the element's equals, so the same instance is never listed twice.
        if (personList.contains(person)) {
            return;
        }
        personList.add(person);
    }

    /**
     * 删除用户
     * @param person 用户
     */
    public void removePerson(Person person) {
        personList.remove(person);
    }

    /**
     * 得到用户的个数
     * @return 用户的个数
     */
    public int getPersonCount() {
        return personList.size();
    }

    /**
     * 返回用户
     * @param index 下标
     * @return 用户
     */
    public Person getPerson(int index) {
        return (Person) personList.get(index);
    }

    /**
     * 得到全部的用户ID
     * @return 全部用户ID
     */
    public String[] getAllPersonIDs() {
        int count = getPersonCount();
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = getPerson(i).getName();
        }
        return ids;
    }

    /**
     * 得到全部的角色名
     * @return 全部的角色名
     */
    public String[] getAllRoleNames() {
        int count = getRoleCount();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getRole(i).getName();
        }
        return names;
    }

    /**
     * 清除用户
     */
    public void clearPerson() {
        personList.clear();
    }

    /**
     * 根据ID得到用户
     * @param id 用户ID
     * @return 用户
     */
    public Person getPersonWithID(String id) {
        int count = getPersonCount();
        for (int i = 0; i < count; i++) {
            Person person = getPerson(i);
            if (ComparatorUtils.equals(id, person.getName())) {
                return person;
            }
        }
        return null;
    }

    /**
     * 根据分组得到用户
     * @param organization 分组路径
     * @return 用户
     */
    public Person[] getPersonWithOrg(Org organization) {
        if (organization == null) {
            return null;
        }
        List list = new ArrayList();
        String id = organization.getID();
        // Matches only the exact org ID, so persons in child orgs are not included; a null
        // organisation returns null rather than an empty array.
        for (int i = 0; i < getPersonCount(); i++) {
            Person person = getPerson(i);
            if (ComparatorUtils.equals(person.getOrgID(), id)) {
                list.add(person);
            }
        }
        return (Person[]) list.toArray(new Person[list.size()]);
    }
    /**
     * 根据角色得到用户
     * @param role 角色
     * @return 用户
     */

    public Person[] getPersonWithRole(Role role) {
        if (role == null) {
            return null;
        }
        List list = new ArrayList();
        String name = role.getName();
        for (int i = 0; i < getPersonCount(); i++) {
            Person person = getPerson(i);
            // The break stops at the first matching role name, so a person listing the same role
            // twice is still returned once.
            for (int j = 0; j < person.getRoleNameCount(); j++)
                if (ComparatorUtils.equals(person.getRoleName(j), name)) {
                    list.add(person);
                    break;
                }
        }
        return (Person[]) list.toArray(new Person[list.size()]);
    }

    /**
     * 添加角色
     * @param role 角色
     */
    public void addRole(Role role) {
        if (roleList.contains(role)) {
            return;
        }
        roleList.add(role);
    }

    /**
     * 得到角色的个数
     * @return 角色的个数
     */
    public int getRoleCount() {
        return roleList.size();
    }

    /**
     * 得到指定角色
     * @param index 角色下标
     * @return 指定的角色
     */
    public Role getRole(int index) {
        return (Role) roleList.get(index);
    }

    /**
     * 删除角色
     * @param role 角色
     */
    public void removeRole(Role role) {
        roleList.remove(role);
    }

    /**
     * 清除角色
     */
    public void clearRoles() {
        roleList.clear();
    }

    /**
     * 根据角色名得到角色
     * @param roleName 角色名
     * @return 角色
     */
    public Role getRoleWithName(String roleName) {
        int count = getRoleCount();
        for (int i = 0; i < count; i++) {
            Role role = getRole(i);
            if (ComparatorUtils.equals(roleName, role.getName())) {
                return role;
            }
        }
        return null;
    }


	public void readXML(XMLableReader reader) {
		// The attribute pass comes first for the element, so clearing here makes a read replace
		// the whole store instead of merging into it.
		if(reader.isAttr()){
			this.org = null;
			clearRoles();
			clearPerson();
		}
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
	        // A later Organization node replaces the root read earlier; users and roles go through
	        // addPerson and addRole, so duplicates by equals are dropped.
	        if("Organization".equals(tagName)){
	        	Org org = PrivilegeFactory.newInstance().createOrganization();
	    		reader.readXMLObject(org);
	        	setOrg(org);
			}else if("User".equals(tagName)){
				Person person = PrivilegeFactory.newInstance().createUser();
				reader.readXMLObject(person);
				addPerson(person);
	        }else if("Role".equals(tagName)){
	        	Role role = PrivilegeFactory.newInstance().createRole();
	        	reader.readXMLObject(role);
	        	addRole(role);
	        }
		}
	}

	public void writeXML(XMLPrintWriter writer){
		writer.startTAG(XML_TAG);
		int userCount = getPersonCount();
		if(userCount > 0){
			for(int i=0; i<userCount; i++)
				getPerson(i).writeXML(writer);
		}
		int roleCount = getRoleCount();
		if(roleCount > 0){
			for(int i=0; i<roleCount; i++)
				getRole(i).writeXML(writer);
		}
		// getOrg() never returns null, so an Organization element is always written, and writing
		// an empty manager creates the default root as a side effect.
		if(getOrg() != null){
			getOrg().writeXML(writer);
		}
		writer.end();
	}

	 public Object clone() throws CloneNotSupportedException{
	    	EmbeddedUserManager m = (EmbeddedUserManager)super.clone();
	    	// Calling getOrg() here also installs the default root on the source when none is set;
	    	// persons and roles are cloned one by one, so the copy shares no record with the
	    	// original.
	    	m.org = (Org)getOrg().clone();

			List userList = new ArrayList();
			for(int i=0; i < getPersonCount(); i++)
				userList.add(getPerson(i).clone());
			m.personList = userList;

			List roleList = new ArrayList();
			for(int i=0; i < getRoleCount(); i++)
				roleList.add(getRole(i).clone());
			m.roleList = roleList;

			return m;
		}

}
