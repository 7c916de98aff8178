/*
 * Defines the user record contract used by EmbeddedUserManager and implemented by DefaultPerson:
 * getName and setName carry the user ID, getRealName the display name, and the record also holds
 * contact data, an org ID, an org name path, a list of role names and a superior. The superior is
 * described by a type code plus either a role name with its org path or a user ID.
 */
package com.fr.privilege.user.embed;

import com.fr.base.XMLable;

/**
 * 人员信息的接口
 */
public interface Person   extends XMLable {

	/**
	 * Default type; DefaultPerson writes a Superior element for any type other than this one.
	 */
	public static final int SUPERIOR_NONE = 0;
	/**
	 * Type code persisted as the Superior element's type attribute and read back with
	 * Integer.parseInt.
	 */
	public static final int SUPERIOR_ROLE = 1;
	/**
	 * Type code for a superior user; like SUPERIOR_ROLE it is only stored and written, and
	 * DefaultPerson keeps the role name, org path and user ID whatever the type.
	 */
	public static final int SUPERIOR_USER = 2;

	/**
	 * 获取用户ID
	 * @return ID
	 */
    public String getName();

    /**
     * 设置用户ID
     * @param id ID
     */
    public void setName(String id);

    /**
     * 获取用户名称
     * @return 用户名称
     */
    public String getRealName();

    /**
     * 设置用户名
     * @param name 用户名
     */
    public void setRealName(String name);

    /**
     * 获取用户的密码
     * @return 用户的密码
     */
    public String getPassword();

    /**
     * 设置用户密码
     * @param password 用户密码
     */
    public void setPassword(String password);
    
    /**
     * 手机号
     * @return 手机号
     */
    public String getPhone();
    
    /**
     * 设置手机号
     * @param phone 手机号
     */
    public void setPhone(String phone);
    
    /**
     * 邮箱
     * @return 邮箱
     */
    public String getEmail();
    
    /**
     * 设置邮箱
     * @param email 邮箱
     */
    public void setEmail(String email);

    /**
     * 用户描述
     *
     * @return 用户描述
     */
    public String getDescription();

    /**
     * 设置用户描述
     *
     * @param description 用户描述
     */
    public void setDescription(String description);


	/**
	 * 设置用户所属组织ID
	 */
	public void setOrgID(String ID);
	/**
	 * 获取用户所属组织ID
	 */
	public String getOrgID();


    /**
     * 获取用户所属的组织结构名称
     * @return 用户所属的组织结构名称
     */
    public String[] getOrgNames();

    /**
     * 设置用户所属组织结构名称
     * @param orgNames 用户所属组织结构名称
     */
    public void setOrgNames(String[] orgNames);

    /**
     * 增加所属的角色名
     * @param roleName 所属的角色名
     */
    public void addRoleName(String roleName);

    /**
     *  获得所属的角色名的个数
     * @return 所属的角色名的个数
     */
    public int getRoleNameCount();

    /**
     * 返回指定的所属的角色名
     * @param index 指定的角色名下标
     * @return 指定的所属的角色名
     */
    public String getRoleName(int index);

    /**
     * 清除全部的所属的角色名
     */
    public void clearAllRoleNames();

    /**
     * 获取上级的类型
     * @return 上级的类型
     */
    public int getSuperiorType();

    /**
     *  设置上级的类型
     * @param type 上级的类型
     */
    public void setSuperiorType(int type);


    /**
     * 获取上级的角色名
     * @return 上级的角色名
     */

    public String getSuperiorRoleName();

    /**
     * 设置上级的角色名
     * @param name 上级的角色名
     */
    public void setSuperiorRoleName(String name);


    /**
     * 获取上级的组织结构名称
     * @return 上级的组织结构名称
     */
    public String[] getSuperiorOrgNames();

    /**
     * 设置上级的组织结构名称
     * @param orgNames 上级的组织结构名称
     */
    public void setSuperiorOrgNames(String[] orgNames);


    /**
     * @return 上级的UserID
     */
    public String getSuperiorUserID();

    /**
     * 设置上级的UserID
     *
     * @param ID 上级的UserID
     */
    public void setSuperiorUserID(String ID);

}
