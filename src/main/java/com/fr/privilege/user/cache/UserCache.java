package com.fr.privilege.user.cache;

import com.fr.base.XMLable;
import com.fr.privilege.user.User;

/**
 * 定义一个用户的Cache。
 */

public interface UserCache extends XMLable {
	/**
	 * Both implementations here write this tag with their class name as an attribute. Callers must
	 * treat a null from getUser as a cache miss.
	 */
	public static final String XML_TAG = "UserCache";
	/**
	 * Retrieves the user from the cache.
	 * 
	 * @param username
	 *            the username whose user data requires retrieval.
	 * @return the <tt>User</tt> object, or <code>null</code> if it is not cached
	 */
	public User getUser(String username);

	/**
	 * Puts the user in the cache, using the <code>User</code>'s
	 * <code>getUsername</code> as the key.
	 * 
	 * @param user
	 *            the User object to store
	 */
	public void putUser(User user);

	/**
	 * Removes the specified user from the cache.
	 * 
	 * @param username
	 *            the username whose user data requires removal
	 */
	public void removeUser(String username);
}
