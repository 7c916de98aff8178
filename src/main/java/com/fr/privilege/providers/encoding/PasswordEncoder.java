/*
 * Contract for turning a raw password and a salt into a stored form, and for checking a raw
 * password against that stored form. The two methods must stay consistent, and encoders are
 * XMLable so they are saved with their provider.
 */
package com.fr.privilege.providers.encoding;

import com.fr.base.XMLable;

/**
 * 密码加密器.
 * 
 */
public interface PasswordEncoder extends XMLable {

	/**
	 * Tag that providers match when reading an encoder back from XML.
	 */
	public final static String XML_TAG = "PasswordEncoder";

	/**
	 * 对密码进行加密，必须与isPasswordValid方法相辅相成.
	 * 
	 * @param rawPass
	 *            用户在界面输入的未加密的密码，不存储在用户定义文件中
	 * @param salt
	 *            盐
	 * @return 加密后的密码
	 */
	public String encodePassword(String rawPass, String salt);

	/**
	 * 校验输入的密码与在持久层保存的密码是否保持一致.
	 * 
	 * @param encPass
	 *            在持久层保存的加密过的密码
	 * @param rawPass
	 *            在界面输入的未加密过的密码
	 * @param salt
	 *            盐
	 * @return 密码匹配返回true;否则返回false
	 */
	public boolean isPasswordValid(String encPass, String rawPass, String salt);

}
