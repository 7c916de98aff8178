/*
 * Offers a single decode step for licence data. decode ignores its arguments, writes nothing to
 * out and always throws, so callers must handle GeneralSecurityException.
 */
package com.fr.base.core;

import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Decodes a signed licence blob.
 */
public class RSADecode {

    private RSADecode() {
    }

    /**
     * Writes the decoded licence to out. This build holds no public key, so every blob is
     * refused and the licence check keeps its default.
     */
    public static void decode(byte[] data, OutputStream out) throws GeneralSecurityException {
        throw new GeneralSecurityException("No licence key available");
    }
}
