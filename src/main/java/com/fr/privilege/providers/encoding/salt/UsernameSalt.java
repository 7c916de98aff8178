/*
 * Salt that uses each user's own username, so the same password mixes to different values for
 * different users.
 */
package com.fr.privilege.providers.encoding.salt;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

/**
 * 用户名作为盐值.
 * 
 */
public class UsernameSalt implements Salt {

	private static final long serialVersionUID = -5385842881661660637L;

	/**
	 * 获得用户的盐值.
	 * 
	 * @param user
	 *            在用户定义文件中对应一个用户
	 * @return 盐值
	 */
	public String getSalt(User user) {
		// A null user yields a null salt instead of failing.
		if (user == null) {
			return null;
		}
		// For example, password "abc" for user "u1" is mixed as "abc{u1}" by mixPasswordAndSalt.
		return user.getUsername();
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(Salt.XML_TAG).attr("class", this.getClass().getName())
				.end();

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
