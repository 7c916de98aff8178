/*
 * Null-safe emptiness checks; each Not form is the exact negation, so null counts as both empty
 * and blank.
 */
package com.fr.base;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static final String EMPTY = "";

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so other Unicode spaces count as content.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
