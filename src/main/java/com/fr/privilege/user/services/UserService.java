package com.fr.privilege.user.services;

import com.fr.base.XMLable;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;

/**
 * 根据用户名，获取用户信息。
 * 
 */
public interface UserService extends XMLable {

	/**
     * The tag:"UserService"
     * <br><br/>
     * {@code <UserService class="com.fr.privilege.user.services.EmbeddUserService">}
     * <br>
     * ...
     * <br>
     * {@code </UserService>}
     * <br><br>
     */
    public static final String XML_TAG = "UserService";
	
    
    
	/**
	 * 列出所有角色。
	 * 
	 * @param useCached 是否使用已缓存的角色列表
	 * @return 角色列表
	 */
	public Authority[] listAuthorities(boolean useCached);

	/**
	 * 根据用户名，获取用户信息。
	 * 
	 * @param username 用户名
	 * @return 用户信息
	 */
	public User loadUserByUsername(String username);
	
}
