/*
 * Null-safe array helpers: an emptiness check and a join that always returns a new array.
 */
package com.fr.base;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Joins two arrays; the result has the first array's component type.
     */
    public static Object[] addAll(Object[] a, Object[] b) {
        // A null side gives a clone of the other side, never the same array, and two nulls give
        // null.
        if (a == null) {
            return b == null ? null : b.clone();
        }
        if (b == null) {
            return a.clone();
        }
        // The result takes a's type, so b's elements must fit it: joining a String[] with an
        // Integer[] makes System.arraycopy throw ArrayStoreException.
        Object[] result = (Object[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
