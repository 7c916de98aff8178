/*
 * Holds process-wide static helpers: a thread marker map shared by all callers, a class lookup
 * that prefers the calling thread's loader, and an accessor for licence bytes.
 */
package com.fr.base.core;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Process-wide core state: class loading, thread markers and the licence blob.
 */
public class FRCoreContext {

    /**
     * Marks threads busy with a Flash export. Weak keys, so a thread left in it after a failure
     * does not leak.
     */
    public static final Map TMAP = Collections.synchronizedMap(new WeakHashMap());

    private FRCoreContext() {
    }

    /**
     * Loads a class through the context class loader, falling back to this class's loader.
     */
    public static Class<?> classForName(String className) throws ClassNotFoundException {
        // The context loader is tried first so classes visible only to an application or plugin
        // loader can be found. Found classes are initialized on load.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // try the defining loader below
            }
        }
        // Class.forName here uses this class's defining loader, and its ClassNotFoundException is
        // the one the caller sees.
        return Class.forName(className);
    }

    /**
     * The encoded licence. No licence file ships with this build, so there is none.
     */
    public static byte[] getBytes() {
        return null;
    }
}
