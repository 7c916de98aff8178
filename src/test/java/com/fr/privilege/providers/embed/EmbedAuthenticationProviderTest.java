/*
 * Tests the embedded-user authentication provider against one in-memory user manager that every
 * provider built in a test shares. provider() adds a person to that manager and wraps it in a
 * fresh user service, so persons added by earlier calls in the same test stay visible. refusal()
 * runs a login that is expected to fail and returns the exception's message. The tests cover roles
 * granted on login, salts carried in the stored password, and a user cache that still answers
 * after the manager is emptied.
 */
package com.fr.privilege.providers.embed;

import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.encoding.salt.GlobalSalt;
import com.fr.privilege.providers.encoding.salt.NullSalt;
import com.fr.privilege.providers.encoding.salt.UsernameSalt;
import com.fr.privilege.user.cache.FRCacheBasedUserCache;
import com.fr.privilege.user.embed.DefaultPerson;
import com.fr.privilege.user.embed.EmbeddedUserManager;
import com.fr.privilege.user.services.EmbeddUserService;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EmbedAuthenticationProviderTest {

    /**
     * There is one manager per test instance, and every provider from provider() reads it; that is
     * why storedPasswordCarriesTheSalt can log in users that earlier calls added.
     */
    private final EmbeddedUserManager users = new EmbeddedUserManager();

    /**
     * Arguments are the name, then the password, then any role names; fewer than two arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    private EmbedAuthenticationProvider provider(String... idPasswordRoles) {
        DefaultPerson person = new DefaultPerson();
        person.setName(idPasswordRoles[0]);
        person.setPassword(idPasswordRoles[1]);
        for (int i = 2; i < idPasswordRoles.length; i++) {
            person.addRoleName(idPasswordRoles[i]);
        }
        users.addPerson(person);
        EmbeddUserService service = new EmbeddUserService();
        service.setEmbeddedUserManager(users);
        return new EmbedAuthenticationProvider(service);
    }

    static String refusal(EmbedAuthenticationProvider provider, String name, String password) {
        try {
            provider.authenticate(new UsernamePasswordAuthentication(name, password));
            // fail throws AssertionError, which is an Error and not an Exception, so a successful
            // login escapes the catch and fails the test instead of returning a message.
            fail("logged in");
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void loginGivesTheRolesAndRefusesWrongPasswordAndUnknownUser() throws Exception {
        EmbedAuthenticationProvider provider = provider("ann", "pw", "staff", "admin");
        UsernamePasswordAuthentication login = new UsernamePasswordAuthentication("ann", "pw");
        assertTrue(provider.authenticate(login));
        assertTrue(login.isAuthenticated());
        // The test expects the roles in the order admin, staff, although they were added as staff,
        // admin.
        assertEquals("[admin, staff]", Arrays.toString(login.getAuthorities()));
        assertEquals("The password of the user is invalid.", refusal(provider, "ann", "PW"));
        assertEquals("Can not find the user with the name:\"zed\".", refusal(provider, "zed", "pw"));
    }

    @Test
    public void storedPasswordCarriesTheSalt() throws Exception {
        provider("a", "pw");
        // Stored passwords already hold their salt in braces: b with the global salt g, and c with
        // its own name for the username salt.
        provider("b", "pw{g}");
        EmbedAuthenticationProvider provider = provider("c", "pw{c}");
        assertTrue(provider.authenticate(new UsernamePasswordAuthentication("a", "pw")));
        GlobalSalt global = new GlobalSalt();
        global.setGlobalSalt("g");
        provider.setSalt(global);
        assertTrue(provider.authenticate(new UsernamePasswordAuthentication("b", "pw")));
        provider.setSalt(new UsernameSalt());
        assertTrue(provider.authenticate(new UsernamePasswordAuthentication("c", "pw")));
        // a's stored password carries no salt, so under the username salt it no longer matches and
        // is refused.
        assertEquals("The password of the user is invalid.", refusal(provider, "a", "pw"));
        provider.setSalt(new NullSalt());
        assertEquals("The password of the user is invalid.", refusal(provider, "c", "pw"));
    }

    @Test
    public void cachedUserLogsInAfterItIsRemoved() throws Exception {
        EmbedAuthenticationProvider provider = provider("ann", "pw", "staff");
        EmbeddUserService service = (EmbeddUserService) provider.getUserService();
        service.setUseCache(true);
        service.setUserCache(new FRCacheBasedUserCache());
        assertTrue(provider.authenticate(new UsernamePasswordAuthentication("ann", "pw")));
        // Emptying the manager does not touch the cache, so the second login is answered from the
        // cached user.
        users.clearPerson();
        assertTrue(provider.authenticate(new UsernamePasswordAuthentication("ann", "pw")));
        // With the cache off, the lookup goes back to the emptied manager, which no longer has the
        // user.
        service.setUseCache(false);
        assertEquals("Can not find the user with the name:\"ann\".", refusal(provider, "ann", "pw"));
    }
}
