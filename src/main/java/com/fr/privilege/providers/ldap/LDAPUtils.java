package com.fr.privilege.providers.ldap;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.services.LDAPUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class LDAPUtils {

	private LDAPUtils() {
	}

	public static void closeContext(LdapContext context) {
		try {
			if (context != null)
				context.close();
		} catch (NamingException e) {
			FRContext.getLogger().warning(e.getMessage());
		}
	}

	public static Authority[] retrievalAuthority(String username, LDAPUserService userService, LdapContext context) {
		String searchBase = userService.getSearchBase();
		String roleAttribute = userService.getRoleAttribute();
		roleAttribute = (StringUtils.isBlank(roleAttribute) ? "memberOf" : roleAttribute);

		Authority[] authorities = null;
		List roles = new ArrayList();

		if (context != null) {

			if (!StringUtils.isBlank(username) && !StringUtils.isBlank(userService.getPrincipalSuffix())) {
				username += userService.getPrincipalSuffix();
			}

			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String[] attrIDs = { roleAttribute };
			sc.setReturningAttributes(attrIDs);
			String searchFilter = "(&(objectClass=user)(userPrincipalName=" + escapeFilterValue(username) + "))";
			NamingEnumeration results;
			try {
				results = context.search(searchBase, searchFilter, sc);
				if (results != null && results.hasMoreElements()) {
					SearchResult searchResult = (SearchResult) results.nextElement();
					Attributes attrs = searchResult.getAttributes();
					if (attrs == null)
						return null;
					NamingEnumeration ne = attrs.getAll();
					while (ne.hasMoreElements()) {
						Attribute attr = (Attribute) ne.nextElement();
						if (attr.getID().equals(roleAttribute)) {
							NamingEnumeration e = attr.getAll();
							while (e.hasMoreElements()) {
								String value = (String) e.nextElement();
								roles.add(value.split(",")[0].substring(3));
							}
						}
					}
				}
				authorities = new Authority[roles.size()];
				for (int i = 0; i < authorities.length; i++) {
					authorities[i] = new Authority(roles.get(i).toString());
				}
			} catch (NamingException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage());
			} finally {
				LDAPUtils.closeContext(context);
			}
			return authorities;
		}
		return authorities;
	}

	// 转义LDAP过滤器中的特殊字符（RFC 4515）
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
