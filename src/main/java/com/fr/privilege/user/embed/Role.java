package com.fr.privilege.user.embed;

import com.fr.base.XMLable;

/**
 * 角色的接口
 */
public interface Role extends XMLable {

	/**
	 * 获取角色名
	 * @return 角色名
	 */
    public String getName();

    /**
     * 设置角色名
     * @param name 角色名
     */
    public void setName(String name);

	/**
	 * 获取角色描述
	 * @return 角色描述
	 */
	public String getDescription();

	/**
	 * 设置角色描述
	 * @param description 角色描述
	 */
	public void setDescription(String description);
}
