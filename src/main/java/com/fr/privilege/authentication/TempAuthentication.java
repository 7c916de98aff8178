/*
 * An authentication that counts as authenticated as soon as it is built, with the username string
 * as principal and no credentials. Its authorities are the roles passed in, with the array stored
 * by reference.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

public class TempAuthentication extends AbstractAuthentication {
	private static final long serialVersionUID = 5794585709061643035L;
	private String username = null;

	public TempAuthentication(String username, Authority[] roles) {
		this.username = username;
		this.setAuthorities(roles);
		this.setAuthenticated(true);
	}

	/**
	 * This is null for every instance, so equals treats the credentials of any two instances as
	 * matching.
	 */
	public Object getCredentials() {
		return null;
	}

	public Object getPrincipal() {
		return username;
	}
}
