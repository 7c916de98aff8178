package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * 用户信息
 */
public interface User extends Serializable {

	/**
	 * 获取权限
	 * @return Authority[]
	 */
	public Authority[] getAuthorities();

	/**
	 * 获取密码
	 * @return String
	 */
	public String getPassword();

	/**
	 * 获取用户名
	 * @return String
	 */
	public String getUsername();

	/**
	 * 返回帐号是否过期
	 * @return boolean
	 */
	public boolean isAccountExpired();

	/**
	 * 返回帐号是否被锁定
	 * @return boolean
	 */
	public boolean isAccountLocked();

}
