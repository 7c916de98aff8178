/*
 * Provides static helpers with no shared state. cloneObject chooses a copy strategy by testing the
 * value against immutable types, arrays, Cloneable and Serializable in that order, and sends every
 * dead end through fail. pathJoin and the two join methods build their strings in one pass.
 * getRelativePath compares normalized absolute paths.
 */
package com.fr.base.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

/**
 * Core helpers: deep clone, string and path joins.
 */
public class BaseCoreUtils {

    private BaseCoreUtils() {
    }

    /**
     * A deep copy of the object. Immutable values come back as they are, arrays are copied
     * element by element, Cloneable objects use their clone() and other Serializable objects a
     * serialization round trip.
     *
     * @throws CloneNotSupportedException if the object can be copied in none of these ways
     */
    public static Object cloneObject(Object object) throws CloneNotSupportedException {
        // Immutable wrappers, strings and enums can be shared rather than copied. Returning the
        // same enum constant also keeps identity comparisons working.
        if (object == null || object instanceof String || object instanceof Number
                || object instanceof Boolean || object instanceof Character || object instanceof Enum) {
            return object;
        }
        Class<?> clazz = object.getClass();
        if (clazz.isArray()) {
            int length = Array.getLength(object);
            Class<?> type = clazz.getComponentType();
            // The copy keeps the source's component type, so a String[] gives a String[] and an
            // int[] gives an int[]. Primitive items are copied by value and other items
            // recursively, so nested arrays become new arrays too.
            Object copy = Array.newInstance(type, length);
            for (int i = 0; i < length; i++) {
                Object item = Array.get(object, i);
                Array.set(copy, i, type.isPrimitive() ? item : cloneObject(item));
            }
            return copy;
        }
        if (object instanceof Cloneable) {
            try {
                // getMethod finds only public methods, and Object.clone is protected. A Cloneable
                // class without a public clone override therefore lands in the generic catch and
                // moves on to serialization.
                Method method = clazz.getMethod("clone");
                method.setAccessible(true);
                return method.invoke(object);
            } catch (InvocationTargetException e) {
                // An exception thrown inside clone() arrives wrapped in InvocationTargetException.
                // A CloneNotSupportedException is rethrown as itself; anything else becomes the
                // cause of a new one.
                if (e.getCause() instanceof CloneNotSupportedException) {
                    throw (CloneNotSupportedException) e.getCause();
                }
                throw fail(clazz, e.getCause());
            } catch (Exception e) {
                // no public clone(): fall through to serialization
            }
        }
        if (object instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Writing to an in-memory byte array and reading it back copies the whole graph
                // reachable through non-transient fields. Any write or read error, including a
                // member that cannot be serialized, ends as CloneNotSupportedException.
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(object);
                out.close();
                return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            } catch (Exception e) {
                throw fail(clazz, e);
            }
        }
        // This line is reached for objects that are neither Cloneable with a public clone nor
        // Serializable.
        throw fail(clazz, null);
    }

    /**
     * fail returns the exception instead of throwing it, so callers write "throw fail(...)" and
     * the compiler sees that the branch ends. The cause may be null.
     */
    private static CloneNotSupportedException fail(Class<?> clazz, Throwable cause) {
        CloneNotSupportedException e = new CloneNotSupportedException("Cannot clone " + clazz.getName());
        e.initCause(cause);
        return e;
    }

    /**
     * Joins path parts with "/", without doubling the separators at the joins. Null and empty
     * parts are skipped.
     */
    public static String pathJoin(String[] parts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part == null || part.length() == 0) {
                continue;
            }
            // Separators are trimmed only where parts meet, so the first part keeps its leading
            // slashes and the last keeps its trailing ones. Example: {"/a/", "\\b", "c"} gives
            // "/a/b/c". Backslashes inside a part are left as they are.
            if (sb.length() > 0) {
                int start = 0;
                while (start < part.length() && isSeparator(part.charAt(start))) {
                    start++;
                }
                part = part.substring(start);
                while (sb.length() > 0 && isSeparator(sb.charAt(sb.length() - 1))) {
                    sb.setLength(sb.length() - 1);
                }
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static boolean isSeparator(char c) {
        return c == '/' || c == '\\';
    }

    /**
     * The array's items joined with the separator; null items give "".
     */
    public static String join(String[] array, String separator) {
        // Example: {"x", null, "y"} joined with "," gives "x,,y". An empty array gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i] == null ? "" : array[i]);
        }
        return sb.toString();
    }

    /**
     * The list's items joined with the separator; null items give "".
     */
    public static String join(List list, String separator) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object item = it.next();
            sb.append(item == null ? "" : item.toString());
            // The separator goes only between items, never after the last one. An empty list gives
            // "".
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * The path of file relative to base, with "/" separators ("" for base itself), or null if
     * file does not lie under base.
     */
    public static String getRelativePath(File file, File base) {
        if (file == null || base == null) {
            return null;
        }
        // Both paths are made absolute and normalized first, so "." and ".." are resolved as text
        // before comparing. Path.startsWith compares whole name elements, so base "/data/a" does
        // not contain "/data/ab".
        Path basePath = base.getAbsoluteFile().toPath().normalize();
        Path filePath = file.getAbsoluteFile().toPath().normalize();
        if (!filePath.startsWith(basePath)) {
            return null;
        }
        // Example: base "/data" and file "/data/x/y.txt" give "x/y.txt". Platform separators are
        // turned into "/".
        return basePath.relativize(filePath).toString().replace(File.separatorChar, '/');
    }

    /**
     * Whether the licence's MAC address belongs to this machine. No licence is bound to this
     * build, so no address ever matches and the licence check keeps its default.
     */
    public static boolean matchMacAddress(String macAddress) {
        return false;
    }
}
