/*
 * Configures and opens JNDI LDAP connections for login. getLdapContext builds an environment from
 * the url, context factory, authentication mode and referral setting and binds with the given name
 * and password; getSystemLdapContext does the same with the stored system account. Users cannot be
 * looked up by name alone, so unless the cache already holds the user, loadUserByUsername logs the
 * failure and returns null, and the role list is always empty. The settings live as attributes of
 * the UserService element, and only non-blank or non-default values are written.
 */
package com.fr.privilege.user.services;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.ldap.LDAPContextFactory;
import com.fr.privilege.user.User;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * 对接于LDAP，集成登录
 *
 */
public class LDAPUserService extends AbstractUserService implements LDAPContextFactory {

    private static final long serialVersionUID = 7253265071703888086L;

    /**
     * JNDI property of the Sun LDAP provider that turns on connection pooling; it is set only for
     * contexts bound as the system account.
     */
    private static final String SUN_CONNECTION_POOLING_PROPERTY = "com.sun.jndi.ldap.connect.pool";
    /**
     * Default JNDI factory class; writeXML leaves contextFactory out when it equals this value.
     */
    private static final String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * Values for Context.SECURITY_AUTHENTICATION; simple is the default and is not written to XML.
     */
    public static final String AUTH_SIMPLE = "simple";
    public static final String AUTH_NONE = "none";
    public static final String AUTH_STRONG = "strong";

    /**
     * Values for Context.REFERRAL; follow is the default and is not written to XML.
     */
    public static final String REFERRAL_FOLLOW = "follow";
    public static final String REFERRAL_IGNORE = "ignore";
    public static final String REFERRAL_THROW = "throw";

    // PROPERTIES

    private String url = "ldap://ip:389";
    private String searchBase = "dc=YourDomain,dc=Local";

    private String principalSuffix = null;
    /**
     * Account used by getSystemLdapContext; only binds with exactly this name can be pooled.
     */
    private String systemUsername = null;
    private String systemPassword = null;
    private String authentication = AUTH_SIMPLE;
    private String contextFactory = SUN_DEFAULT_CONTEXT_FACTORY;
    private String referral = REFERRAL_FOLLOW;
    /**
     * Pooling applies only to system-account contexts; the flag is written to XML only when false.
     */
    private boolean usePool = true;

    private String roleAttribute = "memberOf";



    /**
     * <p>Returns the url.</p>
     *
     * @return the url属性
     */
    public String getUrl() {
        return url;
    }


    /**
     * <p>Sets the url.</p>
     *
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * <p>Returns the principalSuffix.</p>
     *
     * @return the principalSuffix属性
     */
    public String getPrincipalSuffix() {
        return principalSuffix;
    }


    /**
     * <p>Sets the principalSuffix.</p>
     *
     * @param principalSuffix principalSuffix
     */
    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix = principalSuffix;
    }


    /**
     * <p>Returns the authentication.</p>
     *
     * @return the authentication属性
     */
    public String getAuthentication() {
        return authentication;
    }


    /**
     * <p>Sets the authentication.</p>
     *
     * @param authentication authentication
     */
    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }


    /**
     * <p>Returns the contextFactory.</p>
     *
     * @return the contextFactory属性
     */
    public String getContextFactory() {
        return contextFactory;
    }


    /**
     * <p>Sets the contextFactory.</p>
     *
     * @param contextFactory contextFactory
     */
    public void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }


    /**
     * <p>Returns the searchBase.</p>
     *
     * @return the searchBase属性
     */
    public String getSearchBase() {
        return searchBase;
    }


    /**
     * <p>Sets the searchBase.</p>
     *
     * @param searchBase searchBase
     */
    public void setSearchBase(String searchBase) {
        this.searchBase = searchBase;
    }


    /**
     * <p>Returns the referral.</p>
     *
     * @return the referral属性
     */
    public String getReferral() {
        return referral;
    }


    /**
     * <p>Sets the referral.</p>
     *
     * @param referral referral
     */
    public void setReferral(String referral) {
        this.referral = referral;
    }


    /**
     * <p>Returns the systemUsername.</p>
     *
     * @return the systemUsername属性
     */
    public String getSystemUsername() {
        return systemUsername;
    }


    /**
     * <p>Sets the systemUsername.</p>
     *
     * @param systemUsername systemUsername
     */
    public void setSystemUsername(String systemUsername) {
        this.systemUsername = systemUsername;
    }


    /**
     * <p>Returns the systemPassword.</p>
     *
     * @return the systemPassword属性
     */
    public String getSystemPassword() {
        return systemPassword;
    }


    /**
     * <p>Sets the systemPassword.</p>
     *
     * @param systemPassword systemPassword
     */
    public void setSystemPassword(String systemPassword) {
        this.systemPassword = systemPassword;
    }


    /**
     * <p>Returns the usePool.</p>
     *
     * @return the usePool属性
     */
    public boolean isUsePool() {
        return usePool;
    }


    /**
     * <p>Sets the usePool.</p>
     *
     * @param usePool usePool
     */
    public void setUsePool(boolean usePool) {
        this.usePool = usePool;
    }


    /**
     * <p>Returns the roleAttribute.</p>
     *
     * @return the roleAttribute属性
     */
    public String getRoleAttribute() {
        return roleAttribute;
    }


    /**
     * <p>Sets the roleAttribute.</p>
     *
     * @param roleAttribute roleAttribute
     */
    public void setRoleAttribute(String roleAttribute) {
        this.roleAttribute = roleAttribute;
    }


    /**
     * 加载所有角色，固定返回空数组
     *
     * @return the authority[]
     * @throws Exception the exception
     */
    @Override
    public Authority[] listAuthoritiesDirectly() throws Exception {
        // No directory query is made, so listAuthorities stores an empty list on its first call.
        return new Authority[0];
    }


    /**
     * 根据名字直接加载用户信息
     *
     * @param username a {@link String} object.
     * @return a {@link User} object.
     * @throws Exception if any.
     */
    @Override
    protected User loadUserDirectlyByUsername(String username) throws Exception {
        // Always throws; loadUserByUsername logs this and returns null unless its cache already
        // holds the user.
        throw new IllegalAccessException("Can not load user just with username when use LDAP.");
    }


    /**
     * LDAP Context
     *
     * @return the system ldap context
     * @throws NamingException naming异常
     */
    @Override
    public LdapContext getSystemLdapContext() throws NamingException {
        // Binds with the stored system credentials; when both are blank the environment carries no
        // principal or credentials.
        return getLdapContext(systemUsername, systemPassword);
    }


    /**
     * 根据LDAP的内容创建一个相关的Context
     *
     * @param username name
     * @param password 密码
     * @return the ldap context
     * @throws NamingException 异常
     */
    @Override
    public LdapContext getLdapContext(String username, String password) throws NamingException {

        // A blank url fails before any environment is built; IllegalStateException is unchecked,
        // so it is not covered by the declared NamingException.
        if (StringUtils.isBlank(url)) {
            throw new IllegalStateException("The url must be specified.");
        }

        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        env.put(Context.PROVIDER_URL, url);

        // This check compares the name before the suffix is appended, so a system bind still
        // matches systemUsername.
        if (usePool && StringUtils.isBlank(username) == false &&
            username.equals(systemUsername)) {
            env.put(SUN_CONNECTION_POOLING_PROPERTY, "true");
        }

        // The suffix is added only after the pooling check; a blank name gets no suffix and no
        // principal at all.
        if (StringUtils.isBlank(username) == false && StringUtils.isBlank(principalSuffix) == false) {
            username += principalSuffix;
        }

        if (StringUtils.isBlank(username) == false) {
            env.put(Context.SECURITY_PRINCIPAL, username);
        }

        // A blank password adds no credentials entry, leaving the bind to the configured
        // authentication mode.
        if (StringUtils.isBlank(password) == false) {
            env.put(Context.SECURITY_CREDENTIALS, password);
        }
        // Authentication and referral are always set, even when no principal is given.
        env.put(Context.SECURITY_AUTHENTICATION, authentication);

        env.put(Context.REFERRAL, referral);

        // A new context is created on every call; the caller owns it and closes it.
        return new InitialLdapContext(env, null);
    }


    /**
     * 读出XML
     *
     * @param reader 输入流
     */
    @Override
    public void readXML(XMLableReader reader) {
        String attr = null;
        // Settings come from attributes of the UserService element itself; only attributes that
        // are present overwrite the defaults, and usePool reads false for any value other than
        // true.
        if (reader.isAttr()) {
            if ((attr = reader.getAttr("url")) != null) {
                setUrl(attr);
            }
            if ((attr = reader.getAttr("searchBase")) != null) {
                setSearchBase(attr);
            }
            if ((attr = reader.getAttr("principalSuffix")) != null) {
                setPrincipalSuffix(attr);
            }
            if ((attr = reader.getAttr("systemUsername")) != null) {
                setSystemUsername(attr);
            }
            if ((attr = reader.getAttr("systemPassword")) != null) {
                setSystemPassword(attr);
            }
            if ((attr = reader.getAttr("authentication")) != null) {
                setAuthentication(attr);
            }
            if ((attr = reader.getAttr("contextFactory")) != null) {
                setContextFactory(attr);
            }
            if ((attr = reader.getAttr("referral")) != null) {
                setReferral(attr);
            }
            if ((attr = reader.getAttr("usePool")) != null) {
                setUsePool(Boolean.valueOf(attr));
            }
            if ((attr = reader.getAttr("roleAttribute")) != null) {
                setRoleAttribute(attr);
            }
        }

        // Child nodes such as Attr and UserCache still go to the parent.
        super.readXML(reader);
    }


    /**
     * 输出到XML
     *
     * @param writer 输出流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Values equal to their defaults are omitted, and a fresh object read back starts from
        // those same defaults; blank strings are omitted too, so they read back as their defaults.
        writer.startTAG(XML_TAG).attr("class", this.getClass().getName());

        if (StringUtils.isBlank(url) == false) {
            writer.attr("url", url);
        }
        if (StringUtils.isBlank(searchBase) == false) {
            writer.attr("searchBase", searchBase);
        }
        if (StringUtils.isBlank(principalSuffix) == false) {
            writer.attr("principalSuffix", principalSuffix);
        }
        if (StringUtils.isBlank(systemUsername) == false) {
            writer.attr("systemUsername", systemUsername);
        }
        if (StringUtils.isBlank(systemPassword) == false) {
            writer.attr("systemPassword", systemPassword);
        }
        // These three are written whenever they differ from their defaults, whatever the new value
        // is.
        if (AUTH_SIMPLE.equals(authentication) == false) {
            writer.attr("authentication", authentication);
        }
        if (SUN_DEFAULT_CONTEXT_FACTORY.equals(contextFactory) == false) {
            writer.attr("contextFactory", contextFactory);
        }
        if (REFERRAL_FOLLOW.equals(referral) == false) {
            writer.attr("referral", referral);
        }
        if (!usePool) {
            writer.attr("usePool", usePool);
        }
        if (StringUtils.isBlank(roleAttribute) == false) {
            writer.attr("roleAttribute", roleAttribute);
        }

        super.writeXML(writer);

        writer.end();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every setting here; they are strings and a boolean, so no deeper copy
        // is made.
        LDAPUserService uc = (LDAPUserService)super.clone();

        return uc;
    }
}
