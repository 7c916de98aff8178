/*
 * Has no members, and its private constructor prevents creating instances.
 */
package com.fr.privilege.core;

/**
 * 权限工作类
 *
 */
public class PrivilegeUtils {
	
	private PrivilegeUtils() {
		
	}
}
