/*
 * Session attribute keys, list separators and check-type codes shared by the privilege code.
 */
package com.fr.privilege.constants;

/**
 * 权限常量
 * 
 */
public class PrivilegeConstants {
	
	/**
	 * AuthenticationFactory caches its built authentication under this key and reads the username
	 * and the authority list from the next two keys.
	 */
	public static final String FR_AUTHENCATION_KEY = "_fr_authentication_key";
	
	public static final String FR_USERNAME = "fr_username";
	public static final String FR_AUTHORITY = "fr_authority";
	public static final String[] FR_AUTHENCATION_ALL = {FR_AUTHENCATION_KEY, FR_USERNAME, FR_AUTHORITY};
	/**
	 * Splits the authority attribute; String.split treats it as a regex, and a plain comma matches
	 * literally.
	 */
	public static final String FR_AUTHORITY_SEPARATOR = ",";
	
	
	public static final String OLD_USERNAME = "FR_USER_ID";
	public static final String OLD_AUTHORITY_NAME = "FR_ROLE_NAME";
	public static final String OLD_ROLE_NAME = "REPORTLET_ROLE";
	public static final String OLD_AUTHORITY_SEPARTOR = ".,;";
	
	/**
	 * Integer codes for the three kinds of check: view, form and write.
	 */
	public static final int VIEW_CHECK = 0;
	public static final int FORM_CHECK = 1;
	public static final int WRITE_CHECK = 2;
}
