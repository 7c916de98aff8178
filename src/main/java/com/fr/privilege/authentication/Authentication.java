/*
 * Describes an authentication request or result: the principal and its credentials, an
 * authenticated flag, the granted authorities, extra details and a name.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * Who asks: the principal (a login name or a user) with its credentials, and once authenticated
 * the authorities granted to it.
 */
public interface Authentication extends Serializable {

    public Object getPrincipal();

    public Object getCredentials();

    public boolean isAuthenticated();

    public void setAuthenticated(boolean authenticated);

    public Authority[] getAuthorities();

    public void setAuthorities(Authority[] authorities);

    public Object getDetails();

    public String getName();
}
