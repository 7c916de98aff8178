/*
 * Base for password encoders that supplies the shared rule for combining a password with a salt,
 * which subclasses use both when encoding and when validating.
 */
package com.fr.privilege.providers.encoding;

import com.fr.base.StringUtils;

/**
 * AbstractPasswordEncoder ，提供一个将盐值混入密码的通用方法.
 * 
 */
public abstract class AbstractPasswordEncoder implements PasswordEncoder {

	private static final long serialVersionUID = 4479310060668735831L;

	/**
	 * 将盐值混入密码.
	 * 
	 * @param password
	 *            密码
	 * @param salt
	 *            盐值
	 * @return 混合盐值之后的密码
	 */
	protected String mixPasswordAndSalt(String password, String salt) {
		// A null password is treated as empty.
		if (password == null) {
			password = "";
		}
		// With no salt the password is returned as is; otherwise the salt is appended in braces,
		// so password "abc" with salt "u1" gives "abc{u1}".
		if (StringUtils.isEmpty(salt)) {
			return password;
		} else {
			return new StringBuffer().append(password).append("{").append(salt)
					.append("}").toString();
		}
	}

	/**
	 * use super clone.
	 *
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
