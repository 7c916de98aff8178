/*
 * A TempAuthentication subtype with no added behaviour; AuthenticationFactory returns it as is and
 * does not rebuild it.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

public class URITempAuthentication extends TempAuthentication {
	private static final long serialVersionUID = 5818919207718410599L;

	public URITempAuthentication(String username, Authority[] roles) {
		super(username, roles);
	}
}
