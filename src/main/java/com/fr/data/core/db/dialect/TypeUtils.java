/*
 * Reads the public int constants of java.sql.Types by reflection into a map from code to name,
 * built once on first use.
 */
package com.fr.data.core.db.dialect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Names of the java.sql.Types codes.
 */
public class TypeUtils {

    /**
     * Null until the first call fills it with every static int field of Types.
     */
    private static Map names;

    private TypeUtils() {
    }

    /**
     * The name of the java.sql.Types constant of the code, e.g. "VARCHAR" for Types.VARCHAR;
     * null for an unknown code.
     */
    public static synchronized String getTypeName(int sqlType) {
        // Built under the class lock that synchronized gives, so concurrent first calls never
        // build the map twice or read it half-filled.
        if (names == null) {
            names = new HashMap();
            Field[] fields = Types.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class) {
                    try {
                        names.put(new Integer(fields[i].getInt(null)), fields[i].getName());
                    } catch (IllegalAccessException e) {
                        // public constants: cannot happen
                    }
                }
            }
        }
        // Boxes the code as an Integer to match the map's keys.
        return (String) names.get(new Integer(sqlType));
    }
}
