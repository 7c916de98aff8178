/*
 * Contract for authentication providers: supports says whether an authentication class can be
 * handled, and authenticate checks it, throwing when it cannot.
 */
package com.fr.privilege.providers;

import com.fr.base.XMLable;
import com.fr.privilege.authentication.Authentication;

/**
 * 身份认证提供者.
 * 
 */
public interface AuthenticationProvider extends XMLable {

	/**
	 * Element name that providers use for their own wrapping tag in XML.
	 */
	public final static String XML_TAG = "AP";

	/**
	 * 处理该身份的认证.
	 * 
	 * @param authentication
	 *            传入的身份
	 * @throws Exception
	 *             在无法认证时抛出异常
	 * @return 身份认证没有问题时返回true,否则返回false
	 */
	public boolean authenticate(Authentication authentication) throws Exception;

	/**
	 * 检查该身份类型是否能够被该认证提供器处理.
	 * 
	 * @param authentication
	 *            传入的身份
	 * @return 若支持时返回true,否则返回false
	 */
	public boolean supports(Class authentication);

}
