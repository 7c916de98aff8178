/*
 * Turns an array of authority names into an array of Authority objects, one for each name in the
 * same order.
 */
package com.fr.privilege.authority;

/**
 * 权限工具类
 *
 */
public class AuthorityUtils {

	private AuthorityUtils() {
		
	}
	
	/**
	 *  创建权限组
	 */
	public static Authority[] toAuthorities(String[] authorityNames) {
		// Null or empty input gives null rather than an empty array.
		if(authorityNames == null || authorityNames.length == 0) {
			return null;
		}
		
		Authority[] authorities = new Authority[authorityNames.length];
		for(int i=0; i<authorities.length; i++) {
			authorities[i] = new Authority(authorityNames[i]);
		}
		
		return authorities;
	}

}
