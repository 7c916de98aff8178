/*
 * Binds a value whose SQL type is not fixed in advance. It looks up a handler for the value's
 * runtime class through the factory given at construction, then hands the value to that handler. A
 * static probe calls getEnclosingClass reflectively, and a flag then decides whether setValue maps
 * the class to its enclosing class before the lookup.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UnknownTypeHandler implements SQLTypeHandler {
    private SQLTypeHandlerFactory factory;
    private static boolean usingJavaPre5;
    static Class javaLangClass;

    // Probes whether Class.getEnclosingClass is available on this runtime.
    static {
        try {
            getBaseClass(javaLangClass == null ? (javaLangClass = classForName("java.lang.Class")) : javaLangClass);
            usingJavaPre5 = false;
        } catch (NoSuchMethodException e) {
            usingJavaPre5 = true;
        }
        usingJavaPre5 = false;
    }

    public UnknownTypeHandler(SQLTypeHandlerFactory sqlTypeHandlerfactory) {
        this.factory = sqlTypeHandlerfactory;
    }

    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        // The value must be non-null, because its class drives the lookup.
        Class type = obj.getClass();
        if (usingJavaPre5) {
            try {
                type = getBaseClass(type);
            } catch (Exception e) {
                type = null;
            }
        }
        // If the enclosing-class mapping fails or yields null, as it does for a top-level class,
        // the runtime class is used instead.
        if (type == null) {
            type = obj.getClass();
        }
        final SQLTypeHandler handler = factory.getTypeHandler(type, null);
        handler.setValue(ps, index, obj);
    }

    /**
     * Reflective call whose failures are all rethrown as NoSuchMethodException.
     */
    private static Class getBaseClass(Class cls) throws NoSuchMethodException {
        String methodname = "getEnclosingClass";
        try {
            return (Class) cls.getClass().getMethod(methodname, (Class[]) null).invoke(cls, (Object[]) null);
        } catch (Exception ex) {
            throw new NoSuchMethodException(ex.getMessage());
        }
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
