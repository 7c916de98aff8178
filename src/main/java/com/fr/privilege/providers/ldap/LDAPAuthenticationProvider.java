/*
 * Authenticates a credential against a directory by getting an LDAP context with the principal and
 * credentials, then storing the directory's role values on the Authentication as authorities. The
 * configured user service must be an LDAPUserService, and the constructor clears the password
 * encoder, salt and user checker that the base class provides.
 */
package com.fr.privilege.providers.ldap;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.services.LDAPUserService;
import com.fr.privilege.user.services.UserService;

import javax.naming.ldap.LdapContext;

public class LDAPAuthenticationProvider extends AbstractAuthenticationProvider {


	private static final long serialVersionUID = 9074755359875747439L;

	public LDAPAuthenticationProvider() {
		setPasswordEncoder(null);
		setSalt(null);
		setUserChecker(null);
	}
	
	/**
	 * 验证一个Authentication
	 * @param authentication Authentication
	 * @return boolean 验证成功时返回true。
	 * @throws Exception 验证时出现异常
	 */
	public boolean authenticate(Authentication authentication) throws Exception {
		// Null and unsupported inputs throw rather than return false. An input that is already
		// authenticated returns true without contacting the directory.
		if(authentication == null) {
			throw new Exception("The authentication can not be null.");
		}
		if(!supports(authentication.getClass())) {
			throw new Exception(new StringBuffer().append("The Authentication \"").append(authentication.getClass().getName()).append("\"is not supported.").toString());
		}
		if(authentication.isAuthenticated()) {
			return true;
		}
		
		UserService service = getUserService();
		// Getting the context and looking up roles both need LDAPUserService methods, so any other
		// service type is an error.
		if(!(service instanceof LDAPUserService)) {
			throw new Exception("The user service must be LDAPUserService.");
		}
		
		// Both the principal and the credentials go through toString, so a null in either throws
		// NullPointerException.
		String principal = authentication.getPrincipal().toString();
		
		LDAPUserService userService = (LDAPUserService) service;
		LdapContext context = userService.getLdapContext(principal, authentication.getCredentials().toString());
		// A NamingException inside the role lookup is logged and gives null, so authentication can
		// still succeed with null authorities.
		Authority[] authorities = LDAPUtils.retrievalAuthority(principal, userService, context);

		context.close();
		// Every path that returns does so with true, so failures reach the caller only as
		// exceptions.
		authentication.setAuthenticated(true);
		authentication.setAuthorities(authorities);
		
		return true;
	}

	/**
	 * 读取xml
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
	}

	/**
	 * 输出xml
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The element stores the concrete class name along with the base class's content.
		writer.startTAG("AP").attr("class", getClass().getName());	
		super.writeXML(writer);
		writer.end();
	}

}
