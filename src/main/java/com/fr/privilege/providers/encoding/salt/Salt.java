/*
 * Strategy that picks the salt for a given user, saved to XML under the tag that providers look
 * for when reading.
 */
package com.fr.privilege.providers.encoding.salt;

import com.fr.base.XMLable;
import com.fr.privilege.user.User;

/**
 * 用户定义的盐值.
 * 
 */
public interface Salt extends XMLable {

	public final static String XML_TAG = "Salt";

	/**
	 * 获取盐.
	 * 
	 * @param user
	 *            在用户定义文件中对应一个用户
	 * @return 盐值
	 */
	public String getSalt(User user);
}
