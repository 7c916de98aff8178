/*
 * Holds the authority list, details object and authenticated flag shared by authentication
 * objects, and leaves credentials and principal to subclasses. getAuthorities hands out a copy of
 * the array, so callers can change what they get back without changing the stored state. equals,
 * toString and getName all go through the accessors and the subclass getters.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;

import java.security.Principal;

/**
 * 提供验证基础功能类
 *
 */
public abstract class AbstractAuthentication implements Authentication {
	private static final long serialVersionUID = 5846413362332382520L;
	/**
	 * Null means no authorities were set, and getAuthorities then returns null rather than an
	 * empty array.
	 */
	private Authority[] authorities;
	private Object details;
	/**
	 * Starts false; TempAuthentication sets it to true in its constructor.
	 */
	private boolean authenticated = false;
	
	public AbstractAuthentication() {
		
	}
	
	/**
	 * Stores the caller's array reference itself, so later edits to that array show up here; only
	 * the getter copies.
	 */
	public void setAuthorities(Authority[] authorities) {
		this.authorities = authorities;
	}
	
	public void setDetails(Object details) {
		this.details = details;
	}
	
	/**
	 * Each call builds a new shallow copy: the array is new but the Authority elements are shared.
	 * equals and toString call this inside loops, so every access allocates again.
	 */
	public Authority[] getAuthorities() {
		if(authorities == null) {
			return null;
		}
		final Authority[] clone = new Authority[this.authorities.length];
		System.arraycopy(this.authorities, 0, clone, 0, this.authorities.length);
		return clone;
	}

	/**
	 * The concrete class is not compared, so a SessionTempAuthentication and a
	 * URITempAuthentication with the same username, roles and flag are equal.
	 */
	public boolean equals(Object o) {
		if(o instanceof AbstractAuthentication) {
			final AbstractAuthentication other = (AbstractAuthentication)o;
			
			// Both null counts as a match, exactly one null as a mismatch, and otherwise elements
			// must match in order, so [a, b] differs from [b, a].
			if(this.getAuthorities() != null || other.getAuthorities() != null) {
				if(this.getAuthorities() == null || other.getAuthorities() == null) {
					return false;
				}
				
				if(this.getAuthorities().length != other.getAuthorities().length) {
					return false;
				}
				
				for(int i=0; i<this.getAuthorities().length; i++) {
					if(!this.getAuthorities()[i].equals(other.getAuthorities()[i])) {
						return false;
					}
				}
			}
			
			if(this.details == null && other.getDetails() != null) {
				return false;
			}
			if(this.details != null && other.getDetails() == null) {
				return false;
			}
			
			if(this.details != null && !this.details.equals(other.getDetails())) {
				return false;
			}
			
			if(this.getCredentials() == null && other.getCredentials() != null) {
				return false;
			}
			if(this.getCredentials() != null && !this.getCredentials().equals(other.getCredentials())) {
				return false;
			}
			
			if(this.getPrincipal() == null && other.getPrincipal() != null) {
				return false;
			}
			if(this.getPrincipal() != null && !this.getPrincipal().equals(other.getPrincipal())) {
				return false;
			}
			
			if(this.isAuthenticated() != other.isAuthenticated()) {
				return false;
			}
			return true;
		}else {
			return false;
		}
	}

	public Object getDetails() {
		return this.details;
	}

	public boolean isAuthenticated() {
		return this.authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	/**
	 * A TempAuthentication principal is a String, which is neither User nor Principal, so it falls
	 * through to toString and yields the username; a null principal gives "".
	 */
	public String getName() {
		if(getPrincipal() instanceof User) {
			return ((User) getPrincipal()).getUsername();
		}
		
		if(getPrincipal() instanceof Principal) {
			return ((Principal) getPrincipal()).getName();
		}
		
		return getPrincipal() == null ? "" : getPrincipal().toString();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString()).append(": ");
		
		sb.append("Principal: ").append(this.getPrincipal()).append("; ");
		// The credentials value itself is never written, only this placeholder.
		sb.append("Password: [PROTECTED]; ");
		sb.append("Authenticated: ").append(this.isAuthenticated()).append("; ");
		sb.append("Details: ").append(this.getDetails()).append("; ");
		
		// A non-null but empty array prints the "Granted Authorities: " label with nothing after
		// it.
		if(this.getAuthorities() != null) {
			sb.append("Granted Authorities: ");
			for(int i = 0; i < this.getAuthorities().length; i++) {
				if(i > 0) {
					sb.append(", ");
				}
				
				sb.append(this.getAuthorities()[i].toString());
			}
		}else {
			sb.append("Not granted any authorities");
		}
		return sb.toString();
	}
}
