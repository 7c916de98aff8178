/*
 * Builds a privilege manager with a DAO authentication provider over the shared test user tables.
 * The provider has a salt and a cached user service. The manager is written as privilege.xml into
 * a temporary WEB-INF and read back by making a LocalEnv on that folder the current env. The
 * reloaded provider must keep its parts and settings and still log the user in with both roles.
 */
package com.fr.privilege.manager;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.privilege.providers.dao.DaoAuthenticationProviderTest;
import com.fr.privilege.providers.encoding.PlainTextPasswordEncoder;
import com.fr.privilege.providers.encoding.salt.GlobalSalt;
import com.fr.privilege.user.cache.FRCacheBasedUserCache;
import com.fr.privilege.user.checker.DefaultUserChecker;
import com.fr.privilege.user.services.DaoUserService;
import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrivilegeManagerTest {

    @Test
    public void privilegeXMLSurvivesSaveAndReload() throws Exception {
        // The stored password is pw{g}, the form the plain-text encoder gives pw with salt g. So
        // the login below works only if the salt is read back.
        DaoUserService service = DaoAuthenticationProviderTest.service("privxml", "pw{g}");
        service.setUseCache(true);
        service.setUserCache(new FRCacheBasedUserCache());
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider(service);
        GlobalSalt salt = new GlobalSalt();
        salt.setGlobalSalt("g");
        provider.setSalt(salt);
        PrivilegeManager manager = new PrivilegeManager();
        manager.setEnable(true);
        manager.setAuthenticationProvider(provider);
        String dir = Files.createTempDirectory("WEB-INF").toString();
        // Writing happens through a separate env, so the manager read later comes from the file,
        // not from this object.
        new LocalEnv(dir).writeResource(manager, "privilege.xml");

        // The current env is global; the finally block puts the earlier one back even when an
        // assertion fails.
        Env previous = FRContext.getCurrentEnv();
        try {
            FRContext.setCurrentEnv(new LocalEnv(dir));
            PrivilegeManager read = FRContext.getPrivilegeManager();
            assertTrue(read.isEnable());
            AbstractAuthenticationProvider ap = (DaoAuthenticationProvider) read.getAuthenticationProvider();
            // The checker and encoder were never set on the provider; they come back as these
            // types.
            assertTrue(ap.getUserChecker() instanceof DefaultUserChecker);
            assertTrue(ap.getPasswordEncoder() instanceof PlainTextPasswordEncoder);
            assertEquals("g", ((GlobalSalt) ap.getSalt()).getGlobalSalt());
            DaoUserService s = (DaoUserService) ap.getUserService();
            assertTrue(s.isUseCache() && s.getUserCache() instanceof FRCacheBasedUserCache);
            // The column names from the user config survive too, not just the provider's settings.
            assertEquals("locked", s.getUserConfig().getLockedField());
            UsernamePasswordAuthentication login = new UsernamePasswordAuthentication("ann", "pw");
            assertTrue(ap.authenticate(login));
            // Ann has two roles in the role table, and both become authorities.
            assertEquals(2, login.getAuthorities().length);
        } finally {
            FRContext.setCurrentEnv(previous);
        }
    }
}
