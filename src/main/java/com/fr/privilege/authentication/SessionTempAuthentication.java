/*
 * Marks an authentication built from session attributes; AuthenticationFactory rebuilds this type
 * on every extraction.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

public class SessionTempAuthentication extends TempAuthentication {
	private static final long serialVersionUID = 3571749847767238338L;

	public SessionTempAuthentication(String username, Authority[] roles) {
		super(username, roles);
	}
}
