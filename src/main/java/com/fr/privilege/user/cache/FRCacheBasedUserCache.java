/*
 * Stores users in an FRCache keyed by username, so a getUser call with the name of a stored user
 * returns that user. The XML form holds only the class name, and readXML reads nothing, so cache
 * contents are never saved.
 */
package com.fr.privilege.user.cache;

import com.fr.base.cache.FRCache;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

public class FRCacheBasedUserCache implements UserCache {

	private static final long serialVersionUID = 6313356138348347210L;

	private FRCache frCache = new FRCache();
	
	public FRCacheBasedUserCache() {
	}

	public User getUser(String userName) {
		Object userInfo = this.frCache.getObject(userName);
		return userInfo == null ? null : (User) userInfo;
	}

	public void putUser(User user) {
		// The key comes from getUsername, which matches the name passed to getUser and removeUser.
		this.frCache.put(user.getUsername(), user);
	}

	public void removeUser(String username) {
		this.frCache.remove(username);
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
