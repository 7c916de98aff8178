/*
 * Checks that the plain-text encoder appends the salt in braces and compares the stored string
 * exactly; the username salt is taken from a UserDetails named bob.
 */
package com.fr.privilege.providers.encoding;

import com.fr.privilege.providers.encoding.salt.UsernameSalt;
import com.fr.privilege.user.UserDetails;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlainTextPasswordEncoderTest {

    @Test
    public void validatesRawPasswordWithUsernameSalt() {
        PlainTextPasswordEncoder encoder = new PlainTextPasswordEncoder();
        String salt = new UsernameSalt().getSalt(new UserDetails("bob", "secret", false, false, new com.fr.privilege.authority.Authority[0]));
        assertEquals("secret{bob}", encoder.encodePassword("secret", salt));
        assertTrue(encoder.isPasswordValid("secret{bob}", "secret", salt));
        // Case counts: Secret does not match secret.
        assertFalse(encoder.isPasswordValid("secret{bob}", "Secret", salt));
        // A stored password without the salt suffix fails, even though the raw password matches.
        assertFalse(encoder.isPasswordValid("secret", "secret", salt));
    }
}
