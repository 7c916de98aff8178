/*
 * Holds the template format version as a private constant behind a static getter; the private
 * constructor keeps the class from being instantiated.
 */
package com.fr.util;

/**
 * Product constants.
 */
public class Consts {
    // The template format version that this code writes and reads (see SynchronizedVersion).
    private static final String VERSION = "6.5";

    private Consts() {
    }

    /**
     * The running product version, e.g. "6.5".
     */
    public static String getVersion() {
        return VERSION;
    }
}
