/*
 * Carries a login name and a typed password as principal and credentials. Both are stored exactly
 * as given, with no null check, and the rest of the behaviour comes from AbstractAuthentication.
 */
package com.fr.privilege.authentication;

/**
 * A login name and the password typed for it, not yet authenticated: what the login form gives
 * the authentication provider.
 */
public class UsernamePasswordAuthentication extends AbstractAuthentication {

    private static final long serialVersionUID = 1L;

    private Object principal;
    private Object credentials;

    public UsernamePasswordAuthentication(Object principal, Object credentials) {
        this.principal = principal;
        this.credentials = credentials;
    }

    public Object getPrincipal() {
        return principal;
    }

    public Object getCredentials() {
        return credentials;
    }
}
