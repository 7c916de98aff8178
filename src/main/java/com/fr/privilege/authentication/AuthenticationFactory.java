/*
 * Rebuilds the current request's authentication from session attributes without ever creating a
 * session. A cached authentication of any other type is returned as is. A
 * SessionTempAuthentication, or no cached authentication, is rebuilt from the username and
 * comma-separated authority attributes and cached again; if there is no authority attribute, the
 * cache key is removed and null is returned.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;
import com.fr.privilege.authority.AuthorityUtils;
import com.fr.privilege.constants.PrivilegeConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AuthenticationFactory {
	private AuthenticationFactory() {
		
	}

	/**
	 * 获取Authentication
	 */
	public static Authentication extractAuthentication(HttpServletRequest request) {
		Authentication authentication = null;
		
		// Passing false means a request without a session gets null and no session is created.
		HttpSession session = request.getSession(false);
		if(session != null) {
			Object obj = session.getAttribute(PrivilegeConstants.FR_AUTHENCATION_KEY);
			if(obj instanceof Authentication) {
				authentication = (Authentication) obj;
			}
			
			if(authentication == null || authentication instanceof SessionTempAuthentication) {
				obj = session.getAttribute(PrivilegeConstants.FR_AUTHORITY);
				if(obj != null) {
					// For example "admin,viewer" becomes two Authority objects named admin and
					// viewer.
					final Authority[] authorities = 
						AuthorityUtils.toAuthorities(obj.toString().split(PrivilegeConstants.FR_AUTHORITY_SEPARATOR));
					final String username = 
						(String) session.getAttribute(PrivilegeConstants.FR_USERNAME);
					authentication = new SessionTempAuthentication(username, authorities);
					session.setAttribute(PrivilegeConstants.FR_AUTHENCATION_KEY, authentication);
				}else {
					// Drops any stale SessionTempAuthentication once the authority attribute is
					// gone.
					session.removeAttribute(PrivilegeConstants.FR_AUTHENCATION_KEY);
					authentication = null;
				}
			}
		}
		
		return authentication;
	}
}
