/*
 * Salt that gives every user the same configured value and ignores the user passed in. The value
 * is set directly or read from the salt attribute of its XML element, and it is written back to
 * that attribute.
 */
package com.fr.privilege.providers.encoding.salt;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

/**
 * 所有用户共享的全局盐值类.
 * 
 */
public class GlobalSalt implements Salt {

	private static final long serialVersionUID = -5054422821880090041L;

	/**
	 * Stays null until it is set or read from XML.
	 */
	private String globalSalt;

	public GlobalSalt() {

	}

	public String getGlobalSalt() {
		return globalSalt;
	}

	public void setGlobalSalt(String globalSalt) {
		this.globalSalt = globalSalt;
	}

	public String getSalt(User user) {
		return globalSalt;
	}

	public void readXML(XMLableReader reader) {
		// Only the attribute pass is handled, and a missing salt attribute keeps the current
		// value.
		if (reader.isAttr()) {
			String sa = null;
			if ((sa = reader.getAttr("salt")) != null) {
				setGlobalSalt(sa);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(Salt.XML_TAG).attr("class", this.getClass().getName())
				.attr("salt", globalSalt).end();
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
