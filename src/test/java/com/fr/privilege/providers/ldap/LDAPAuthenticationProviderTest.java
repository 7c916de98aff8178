/*
 * Runs the LDAP provider against an UnboundID in-memory directory on a loopback port. The
 * directory holds one user entry with a password and two memberOf groups. A correct password
 * authenticates and yields the CN of each memberOf value as a role. A wrong password surfaces as a
 * javax.naming AuthenticationException. The finally block shuts the server down even when an
 * assertion fails.
 */
package com.fr.privilege.providers.ldap;

import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.user.services.LDAPUserService;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import org.junit.Test;

import java.net.InetAddress;
import java.util.Arrays;

import javax.naming.AuthenticationException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LDAPAuthenticationProviderTest {

    @Test
    public void bindChecksThePasswordAndMemberOfGivesTheRoles() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ex,dc=com");
        // No schema, so that entries may carry the directory's user attributes.
        config.setSchema(null);
        // Port 0 lets the listener take any free port, and getListenPort below reads the port it
        // got.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", loopback, 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=ex,dc=com", "objectClass: domain", "dc: ex");
        server.add("dn: ou=people,dc=ex,dc=com", "objectClass: organizationalUnit", "ou: people");
        // A simple bind to this DN is checked against userPassword; userPrincipalName repeats the
        // same DN.
        server.add("dn: uid=alice,ou=people,dc=ex,dc=com", "objectClass: user", "uid: alice",
                "userPassword: secret", "userPrincipalName: uid=alice,ou=people,dc=ex,dc=com",
                "memberOf: CN=admins,ou=groups,dc=ex,dc=com", "memberOf: CN=staff,ou=groups,dc=ex,dc=com");
        server.startListening();
        try {
            LDAPUserService service = new LDAPUserService();
            service.setUrl("ldap://" + loopback.getHostAddress() + ":" + server.getListenPort());
            service.setSearchBase("dc=ex,dc=com");
            // Joined to the login name uid=alice, this suffix spells out the entry's full DN.
            service.setPrincipalSuffix(",ou=people,dc=ex,dc=com");
            LDAPAuthenticationProvider provider = new LDAPAuthenticationProvider();
            provider.setUserService(service);

            UsernamePasswordAuthentication login = new UsernamePasswordAuthentication("uid=alice", "secret");
            assertTrue(provider.authenticate(login));
            assertTrue(login.isAuthenticated());
            // The roles are the CN parts of the two memberOf values, admins and staff.
            assertEquals("[admins, staff]", Arrays.toString(login.getAuthorities()));
            try {
                provider.authenticate(new UsernamePasswordAuthentication("uid=alice", "wrong"));
                fail("logged in");
            } catch (AuthenticationException e) {
                // error 49, invalid credentials
            }
        } finally {
            server.shutDown(true);
        }
    }
}
