/*
 * Password encoder that keeps passwords as plain text with the salt mixed in. Encoding and
 * validation both go through mixPasswordAndSalt, so a value produced by encodePassword always
 * validates against the same raw password and salt.
 */
package com.fr.privilege.providers.encoding;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * PlainTextPasswordEncoder 直接校验密码的明文一致性.
 * 
 */
public class PlainTextPasswordEncoder extends AbstractPasswordEncoder {

	private static final long serialVersionUID = 1147845704407034958L;

	/**
	 * When true, validation compares with equalsIgnoreCase. This class neither writes it to XML
	 * nor reads it back, so it is false after a load.
	 */
	private boolean ignorePasswordCase = false;

	/**
	 * 获取加密过的密码，这里是原来密码和盐值的混入结果.
	 * 
	 * @param rawPass
	 *            用户在界面输入的未加密的密码，不存储在用户定义文件中
	 * @param salt
	 *            盐
	 * @return 加密后的密码
	 */
	public String encodePassword(String rawPass, String salt) {
		return mixPasswordAndSalt(rawPass, salt);
	}

	/**
	 * 如果存储的密码与输入的密码一致，则密码验证通过.
	 * 
	 * @param encPass
	 *            在持久层保存的加密过的密码
	 * @param rawPass
	 *            在界面输入的未加密过的密码
	 * @param salt
	 *            盐
	 * @return 密码匹配返回true;否则返回false
	 */
	public boolean isPasswordValid(String encPass, String rawPass, String salt) {
		// A null stored password counts as empty, and the raw one is salted exactly as in
		// encodePassword; for example, stored "abc{u1}" matches raw "abc" with salt "u1".
		String pass1 = encPass == null ? "" : encPass;
		String pass2 = mixPasswordAndSalt(rawPass, salt);
		if (ignorePasswordCase) {
			return pass1.equalsIgnoreCase(pass2);
		} else {
			return pass1.equals(pass2);
		}
	}

	/**
	 * The encoder has no settings to read.
	 */
	public void readXML(XMLableReader reader) {

	}

	public void writeXML(XMLPrintWriter writer) {
		// Writes only an empty element that names the class.
		writer.startTAG(XML_TAG).attr("class", this.getClass().getName()).end();
	}

	/**
	 * use super clone.
	 * 
	 * @see com.fr.privilege.providers.encoding.AbstractPasswordEncoder#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
