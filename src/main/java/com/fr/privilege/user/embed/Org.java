package com.fr.privilege.user.embed;

import com.fr.base.XMLable;

/**
 * 组织信息的接口
 */
public interface Org extends XMLable {

	/**
	 * 获取组织的ID
	 * @return ID
	 */
    public String getID();

    /**
     * 设置组织的ID
     * @param id ID
     */
    public void setID(String id);

    /**
     * 获取组织的名称
     * @return 组织的名称
     */
    public String getName();

    /**
     * 设置组织名称
     * @param name 组织名称
     */
    public void setName(String name);

	/**
	 * 获取介绍
	 * @return 介绍
	 */
	public String getDescription();

	/**
	 * 设置介绍
	 * @param description 介绍
	 */
	public void setDescription(String description);
	
    /**
     * 增加孩子
     * @param org 孩子
     */
    public void addChild(Org org);

    /**
     * 得到孩子的个数
     * @return 孩子的个数
     */
    public int getChildCount();

    /**
     * 返回指定的孩子
     * @param index 指定的下标
     * @return 指定的孩子
     */
    public Org getChild(int index);

    /**
     * 清除全部的孩子
     */
    public void clearChildren();
}
