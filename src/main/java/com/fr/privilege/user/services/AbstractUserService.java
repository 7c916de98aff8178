/*
 * Supplies the shared lookup logic for user services: loadUserByUsername consults an optional
 * UserCache before delegating to the subclass's loadUserDirectlyByUsername, and stores any user it
 * loads there. listAuthorities keeps the subclass's role list per instance and reloads it on
 * request. User caching happens only when useCache is true and a cache is set, so either one alone
 * disables it. readXML and writeXML persist the cache flag and the cache, and subclasses call them
 * from their own XML methods after handling their own tags. clone deep-copies the role array and
 * the cache, so a clone shares neither with the original.
 */
package com.fr.privilege.user.services;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;
import com.fr.privilege.user.cache.UserCache;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.logging.Level;

/**
 * 一般的用户服务提供了对用户缓存的支持。
 *
 */
public abstract class AbstractUserService implements UserService {
    private static final long serialVersionUID = -2618055014155508671L;

    private boolean useCache = false;
    private UserCache userCache = null;

    /**
     * Held per instance, so each service keeps its own role list;
     * listAuthorities fills and replaces it.
     */
    private transient Authority[] authorities = null;

    /**
     * <p>Returns the useCache.</p>
     *
     * @return the useCache属性
     */
    public boolean isUseCache() {
        return useCache;
    }


    /**
     * <p>Sets the useCache.</p>
     *
     * @param useCache useCache属性
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }


    /**
     * <p>Returns the userCache.</p>
     *
     * @return the userCache属性
     */
    public UserCache getUserCache() {
        return userCache;
    }


    /**
     * <p>Sets the userCache.</p>
     *
     * @param userCache userCache属性
     */
    public void setUserCache(UserCache userCache) {
        this.userCache = userCache;
    }


    /**
     * 根据用户名加载用户信息。
     *
     * @param username 用户名
     * @return 用户信息，加载失败时为null
     */
    public User loadUserByUsername(String username) {
        User user = null;

        // Both the flag and a non-null cache are needed; with useCache true but no cache set,
        // every call goes straight to the backing store.
        if (useCache && userCache!=null) {
            user = userCache.getUser(username);
        }

        // A cache miss falls through to the direct load, so a name found in neither place yields
        // null.
        if (user == null) {
            try {
                user = loadUserDirectlyByUsername(username);
            } catch (Exception e) {
                // Load failures are logged rather than thrown, so callers see them only as a null
                // result.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }

            // Only successful loads are cached; a null result is never stored, so an unknown name
            // is looked up again on every call.
            if (useCache && userCache!=null && user!=null) {
                userCache.putUser(user);
            }
        }

        return user;
    }


    /**
     * 根据名称真正加载用户信息
     *
     * @param username 用户名
     * @return 用户信息的详细内容
     * @throws Exception 加载时可能出现的错误
     */
    protected abstract User loadUserDirectlyByUsername(String username) throws Exception;


    /**
     * 角色列表
     *
     * @param useCached 是否使用Cache.
     * @return 获取权限列表
     */
    public synchronized Authority[] listAuthorities(boolean useCached) {
        // With useCached false the list is always reloaded; with true it is loaded once and then
        // reused until a call with false replaces it. Being synchronized, two threads never load
        // and assign the field at the same time.
        if (useCached == false || authorities == null) {
            try {
                authorities = listAuthoritiesDirectly();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                // On failure an empty array is stored, so with useCached true the failure is kept
                // and not retried until a call with false.
                authorities = new Authority[0];
            }
        }

        return authorities;
    }


    /**
     * 实际的从后台加载所有权限列表
     *
     * @return 所加的权限
     * @throws Exception 异常
     */
    protected abstract Authority[] listAuthoritiesDirectly() throws Exception;


    /**
     * 读取XML的bean.
     *
     * @param reader 输入流
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String attr = null;
            // Attr carries the cache flag; any value other than true, ignoring case, reads as
            // false through Boolean.valueOf.
            if ("Attr".equals(reader.getTagName())) {
                if ((attr = reader.getAttr("cache")) != null) {
                    setUseCache(Boolean.valueOf(attr));
                }
            } else if ("UserCache".equals(reader.getTagName())) {
                // The cache element is read generically and kept only when it is a UserCache;
                // anything else leaves the current cache unchanged.
                XMLable userCache = ReportXMLUtils.readXMLable(reader);
                if (userCache instanceof UserCache) {
                    setUserCache((UserCache)userCache);
                }
            }
        }
    }


    /**
     * 写出缓存属性和用户缓存到XML
     *
     * @param writer writter
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The flag is always written, even when false, so reading it back sets it explicitly.
        writer.startTAG("Attr").attr("cache", useCache).end();

        if (userCache != null) {
            userCache.writeXML(writer);
        }
    }


    /**
     *  克隆实现
     *
     * @return 参考XMLable接口
     * @throws CloneNotSupportedException 克隆异常
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractUserService aus = (AbstractUserService)super.clone();

        // Each Authority is cloned into a new array, so the clone's cached role list can change
        // apart from this one's.
        if (authorities != null) {
            Authority[] newAuthorities = new Authority[authorities.length];
            for (int i = 0; i < authorities.length; i++) {
                newAuthorities[i] = (Authority)authorities[i].clone();
            }

            aus.authorities = newAuthorities;
        }

        if (userCache != null) {
            aus.userCache = (UserCache)(userCache.clone());
        }

        return aus;
    }
}
