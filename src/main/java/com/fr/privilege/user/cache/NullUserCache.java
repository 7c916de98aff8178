/*
 * Meets the UserCache contract without storing anything: every lookup misses and every put or
 * removal does nothing, so callers always see an empty cache. The XML form holds only the class
 * name, and readXML ignores its input.
 */
package com.fr.privilege.user.cache;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

public class NullUserCache implements UserCache {

	private static final long serialVersionUID = 8736797283260312137L;

	/**
	 * Always returns <code>null</code>.
	 */
	public User getUser(String userName) {
		return null;
	}

	/**
	 * Performs no action.
	 */
	public void putUser(User user) {
	}

	/**
	 * Performs no action.
	 */
	public void removeUser(String username) {
	}

	public void readXML(XMLableReader reader) {

	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("class", getClass().getName()).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
