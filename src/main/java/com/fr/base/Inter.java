/*
 * Loads the bundle lazily on first use and only once; a missing bundle or key makes getLocText
 * return the key, so a null key gives null.
 */
package com.fr.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts by key, from the bundle com/fr/base/locale/fr*.properties where one exists;
 * a key without a text stands for itself.
 */
public class Inter {

    private static ResourceBundle bundle;
    private static boolean loaded = false;

    private Inter() {
    }

    public static String getLocText(String key) {
        ResourceBundle rb = getBundle();
        if (rb != null && key != null) {
            try {
                return rb.getString(key);
            } catch (MissingResourceException e) {
                // falls back to the key
            }
        }
        return key;
    }

    private static synchronized ResourceBundle getBundle() {
        if (!loaded) {
            // Set before loading, so a missing bundle is tried only once and later calls get null;
            // synchronized keeps two first callers from loading it twice.
            loaded = true;
            try {
                bundle = ResourceBundle.getBundle("com.fr.base.locale.fr");
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        return bundle;
    }
}
