/*
 * Holds one user's name, password, expiry and lock flags and authorities, all set by the
 * constructor. The constructor rejects a blank name or a null password, then passes the
 * authorities through setAuthorities to sort them and remove duplicates. toString prints every
 * field except the password, which is masked.
 */
package com.fr.privilege.user;

import com.fr.base.StringUtils;
import com.fr.privilege.authority.Authority;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 用户的默认实现
 */
public class UserDetails implements User {

	private static final long serialVersionUID = 8273109812994175623L;

	private String password;
	private String username;

	/**
	 * Once construction succeeds this array is sorted, has no duplicates and is not null, because
	 * a null argument throws.
	 */
	private Authority[] authorities;
	
	private boolean accountExpired;
	private boolean accountLocked;
	

	/**
	 * 获取权限
	 * @return Authority[]
	 */
	public Authority[] getAuthorities() {
		return authorities;
	}

	/**
	 * 获取密码
	 * @return String
	 */
	public String getPassword() {
		return password;
	}

	
	/**
	 * 获取用户名
	 * @return String
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 返回帐号是否过期
	 * @return boolean
	 */
	public boolean isAccountExpired() {
		return accountExpired;
	}

	/**
	 * 返回帐号是否被锁定
	 * @return boolean
	 */
	public boolean isAccountLocked() {
		return accountLocked;
	}


	/**
	 * 构造函数
	 */
	public UserDetails(String username, String password,
			boolean accountExpired, boolean accountLocked,
			Authority[] authorities) {

		// A username that is null or blank is rejected. An empty password is accepted; only a null
		// password is refused.
		if (((StringUtils.isBlank(username))) || (password == null)) { 
			throw new IllegalArgumentException( "Cannot pass null or empty values to constructor");
		}

		this.username = username;
		this.password = password;
		this.accountExpired = accountExpired;
		this.accountLocked = accountLocked;
		// The other fields are already set when this runs, so a null authorities array ends
		// construction with NullPointerException.
		setAuthorities(authorities);
	}
	
	/**
	 * Copies the authorities through a TreeSet, so equal authorities collapse into one and the
	 * result follows Authority's natural ordering, by name. A null array throws NullPointerException.
	 */
	protected void setAuthorities(Authority[] authorities) {
		SortedSet sortedAuthorities = new TreeSet(); 
		// Example: the inputs B, A, B give the array A, B when the ordering is by name as stated
		// above.
		for (int i = 0; i < authorities.length; i++) {
			sortedAuthorities.add(authorities[i]);
		}
		// toArray fills the presized array and returns it, so the cast to Authority[] always
		// succeeds.
		this.authorities = (Authority[]) sortedAuthorities.toArray(new Authority[sortedAuthorities.size()]);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString()).append(": ");
		sb.append("Username: ").append(this.username).append("; ");
		sb.append("Password: [PROTECTED]; ");
		sb.append("AccountNonExpired: ").append(this.accountExpired).append("; ");
		sb.append("AccountNonLocked: ").append(this.accountLocked).append("; ");
		// An empty authority array prints the label with nothing after it. The fallback text
		// appears only when getAuthorities returns null.
		if (getAuthorities() != null) {
			sb.append("Granted Authorities: ");
			for (int i = 0; i < getAuthorities().length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(getAuthorities()[i].toString());
			}
		} else {
			sb.append("Not granted any authorities");
		}
		return sb.toString();
	}
}
