/*
 * Opens LDAP contexts, either as the system user or bound with a given user's name and password;
 * failures surface as NamingException.
 */
package com.fr.privilege.providers.ldap;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * Opens contexts on an LDAP directory: as the system user, or bound as a given user.
 */
public interface LDAPContextFactory {

    public LdapContext getSystemLdapContext() throws NamingException;

    public LdapContext getLdapContext(String username, String password) throws NamingException;
}
