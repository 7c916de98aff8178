/*
 * Checks a username-and-password authentication against a stored user. authenticate looks the
 * login name up through the UserService and lets the UserChecker inspect that user. It then
 * compares the stored password with the supplied one through the PasswordEncoder, using the Salt
 * chosen for that user, and on success marks the authentication and copies the user's authorities
 * onto it. The four collaborators are shared fields, set through setters or read from XML child
 * nodes by readXML and written back by writeXML, with subclasses adding the outer element. The
 * defaults are a DefaultUserChecker, a PlainTextPasswordEncoder and a NullSalt, while the user
 * service starts null and must be set before authenticate is called.
 */
package com.fr.privilege.providers;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.providers.encoding.PasswordEncoder;
import com.fr.privilege.providers.encoding.PlainTextPasswordEncoder;
import com.fr.privilege.providers.encoding.salt.NullSalt;
import com.fr.privilege.providers.encoding.salt.Salt;
import com.fr.privilege.user.User;
import com.fr.privilege.user.checker.DefaultUserChecker;
import com.fr.privilege.user.checker.UserChecker;
import com.fr.privilege.user.services.UserService;
import com.fr.report.io.xml.ReportXMLUtils;

public abstract class AbstractAuthenticationProvider implements AuthenticationProvider {

	private static final long serialVersionUID = 8764588648703810380L;

	/**
	 * Source of users by login name; authenticate throws while this is still null, so it has to be
	 * set first.
	 */
	private UserService userService;

	/**
	 * Run on every loaded user before the password is compared; when set to null that step is
	 * skipped.
	 */
	private UserChecker userChecker = new DefaultUserChecker();

	/**
	 * When set to null, authenticate compares the stored password with the raw one by
	 * String.equals, and writeXML writes neither the encoder nor the salt.
	 */
	private PasswordEncoder passwordEncoder = new PlainTextPasswordEncoder();

	private Salt salt = new NullSalt();

	/**
	 * 对于用户的一些检查.
	 * 
	 * @return 用户检查器
	 */
	public UserChecker getUserChecker() {
		return this.userChecker;
	}

	/**
	 * 对于用户的一些检查.
	 * 
	 * @param userChecker
	 *            用户检查器
	 */
	public void setUserChecker(UserChecker userChecker) {
		this.userChecker = userChecker;
	}

	/**
	 * 加密器，就是加密或者验证用户在身份认证中的密码.
	 * 
	 * @return 密码加密器
	 */
	public PasswordEncoder getPasswordEncoder() {
		return this.passwordEncoder;
	}

	/**
	 * 加密器，就是加密或者验证用户在身份认证中的密码.
	 * 
	 * @param passwordEncoder
	 *            密码加密器
	 */
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}

	public Salt getSalt() {
		return this.salt;
	}

	public void setSalt(Salt salt) {
		this.salt = salt;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * Returns true or throws; it never returns false. The checks run in a fixed order: null or
	 * unsupported input, then the already-authenticated short cut, then the user lookup, the user
	 * check and the password check. A failure at any step leaves the authentication unmarked.
	 */
	public boolean authenticate(Authentication authentication)
			throws Exception {
		if (authentication == null) {
			throw new Exception("The authentication can not be null.");
		}
		if (!supports(authentication.getClass())) {
			throw new Exception(new StringBuffer().append(
					"The Authentication \"").append(
					authentication.getClass().getName()).append(
					"\"is not supported.").toString());
		}

		// An authentication that is already marked passes without touching the user service, so
		// repeated calls do not reload the user.
		if (authentication.isAuthenticated())
			return true;

		if (userService == null)
			throw new Exception("The user service can not be null.");

		// Principal and credentials are turned into strings with toString, so both must be
		// non-null.
		String loginName = authentication.getPrincipal().toString();

		String rawPassword = authentication.getCredentials().toString();

		User user = userService.loadUserByUsername(loginName);
		if (user == null) {
			throw new Exception(new StringBuffer().append(
					"Can not find the user with the name:\"").append(loginName)
					.append("\".").toString());
		}

		if (userChecker != null) {
			// Any exception from the checker propagates and ends the authentication before the
			// password is looked at.
			userChecker.check(user);
		}

		boolean passwordValid = false;
		if (passwordEncoder != null) {
			// The salt is derived from the loaded user. With the default NullSalt and
			// PlainTextPasswordEncoder, a stored "abc" and an entered "abc" match directly.
			passwordValid = passwordEncoder.isPasswordValid(user.getPassword(),
					rawPassword, this.salt.getSalt(user));
		}else{
			String encodedPasswd=user.getPassword();
			passwordValid=encodedPasswd.equals(rawPassword);
		}

		if (!passwordValid)
			throw new Exception("The password of the user is invalid.");

		// The flag is set and the authorities are copied only after every check has passed.
		authentication.setAuthenticated(true);

		authentication.setAuthorities(user.getAuthorities());

		return true;
	}

	/**
	 * Resolved lazily by supports on first use, then shared by every provider instance.
	 */
	private static Class usernamePasswordAuthenticationClass;

	/**
	 * Accepts UsernamePasswordAuthentication and any subclass of it, through isAssignableFrom; the
	 * class is looked up by name once and cached.
	 */
	public boolean supports(Class authentication) {
		if (usernamePasswordAuthenticationClass == null) {
			usernamePasswordAuthenticationClass = classForName("com.fr.privilege.authentication.UsernamePasswordAuthentication");
		}
		return usernamePasswordAuthenticationClass.isAssignableFrom(authentication);
	}
	
	/**
	 * Turns a missing class into the unchecked NoClassDefFoundError, so supports need not declare
	 * a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Called per node and only child nodes are handled. Each known tag is read as an XMLable
	 * object, which replaces the current collaborator only if it has the expected type; an unknown
	 * tag or a wrong type keeps the existing value.
	 */
	public void readXML(XMLableReader reader) {

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("UserService".equals(tagName)) {
				Object obj = ReportXMLUtils.readXMLable(reader);
				if (obj instanceof UserService) {
					this.setUserService((UserService) obj);
				}
			}
			else if ("UserChecker".equals(tagName)) {
				Object obj = ReportXMLUtils.readXMLable(reader);
				if (obj instanceof UserChecker) {
					setUserChecker((UserChecker) obj);
				}
			} else if (PasswordEncoder.XML_TAG.equals(tagName)) {
				Object obj = ReportXMLUtils.readXMLable(reader);
				if (obj instanceof PasswordEncoder) {
					setPasswordEncoder((PasswordEncoder) obj);
				}
			} else if (Salt.XML_TAG.equals(tagName)) {
				Object obj = ReportXMLUtils.readXMLable(reader);
				if (obj instanceof Salt) {
					setSalt((Salt) obj);
				}
			}
		}

	}

	/**
	 * Writes each non-null collaborator as its own element. The salt is written only when an
	 * encoder is present, matching authenticate, which uses the salt only through the encoder.
	 */
	public void writeXML(XMLPrintWriter writer) {
		if (userService != null) {
			this.userService.writeXML(writer);
		}
		
		if (userChecker != null) {
			userChecker.writeXML(writer);
		}

		if (passwordEncoder != null) {
			this.passwordEncoder.writeXML(writer);

			if (this.salt != null)
				this.salt.writeXML(writer);
		}
	}

	/**
	 * Each non-null collaborator is cloned as well, instead of the copy sharing the references
	 * that super.clone gives it.
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractAuthenticationProvider ap = (AbstractAuthenticationProvider) super
				.clone();
		if (this.passwordEncoder != null) {
			ap.passwordEncoder = (PasswordEncoder) this.passwordEncoder.clone();
		}
		if (salt != null) {
			ap.salt = (Salt) this.salt.clone();
		}
		if (userChecker != null) {
			ap.userChecker = (UserChecker) this.userChecker.clone();
		}
		if (userService != null) {
			ap.userService = (UserService) this.userService.clone();
		}

		return ap;
	}

	/**
	 * Only subclasses create instances, and each starts with the default checker, encoder and
	 * salt.
	 */
	protected AbstractAuthenticationProvider() {

	}

}
