/*
 * Picks the handler that binds a Java value to a JDBC statement parameter. The constructor fills
 * three lookup tables once. When a SQL type is given, getTypeHandler searches the
 * class-and-column-type pairs and then the column-type map; when none is given, it searches the
 * ordered class list. One shared instance comes from buildSQLTypeHanderFactory, and the tables are
 * not changed after construction.
 */
package com.fr.data.core.db.handler;

import com.fr.report.core.UploadedImage;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the handler that binds a value to a statement parameter, by the value's class and
 * the column's SQL type. A class stands for its subclasses too.
 */
public class SQLTypeHandlerFactory {

    /**
     * Created lazily under the class lock in buildSQLTypeHanderFactory and then reused for every
     * lookup.
     */
    private static SQLTypeHandlerFactory factory;

    // {Class, Integer sqlType, SQLTypeHandler}: a value class on a column type, checked first.
    private List pairs = new ArrayList();
    // Integer sqlType -> SQLTypeHandler: a column type whatever the value.
    private Map sqlTypes = new HashMap();
    // {Class, SQLTypeHandler}: the value class alone, the most specific first; Object last.
    private List javaTypes = new ArrayList();

    private SQLTypeHandlerFactory() {
        SQLTypeHandler blob = new BlobTypeHandler();
        SQLTypeHandler bytes = new ByteArrayTypeHandler();
        SQLTypeHandler string = new StringTypeHandler();
        SQLTypeHandler clob = new ClobTypeHandler();
        SQLTypeHandler bool = new BooleanTypeHandler();
        SQLTypeHandler date = new DBDateTypeHandler();
        SQLTypeHandler time = new DBTimeTypeHandler();
        SQLTypeHandler timestamp = new DBTimestampTypeHandler();
        SQLTypeHandler dateTime = new DateTypeHandler();

        // BLOB maps to the blob handler for any value class, while BINARY, VARBINARY and
        // LONGVARBINARY map to the byte-array handler. InputStream and Blob values still go to the
        // blob handler on all four types, because the pairs are checked first.
        int[] binary = {Types.BLOB, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY};
        for (int i = 0; i < binary.length; i++) {
            pair(InputStream.class, binary[i], blob);
            pair(Blob.class, binary[i], blob);
            sqlTypes.put(new Integer(binary[i]), i == 0 ? blob : bytes);
        }
        // Pairs are searched in the order added and win over the column-type map below, so a
        // String on LONGVARCHAR gets the clob handler even though LONGVARCHAR is also among the
        // text types.
        pair(String.class, Types.CLOB, clob);
        pair(String.class, Types.LONGVARCHAR, clob);
        pair(String.class, Types.BIT, bool);
        pair(String.class, Types.BOOLEAN, bool);
        // java.sql values bind as they are; another Date is rewrapped for the column's type.
        pair(java.sql.Date.class, Types.DATE, date);
        pair(Time.class, Types.TIME, time);
        pair(Timestamp.class, Types.TIMESTAMP, timestamp);
        // These must follow the java.sql pairs. java.sql.Date, Time and Timestamp are subclasses
        // of java.util.Date, so if these came first a java.sql.Date on a DATE column would go to
        // DateOnlyTypeHandler.
        pair(Date.class, Types.DATE, new DateOnlyTypeHandler());
        pair(Date.class, Types.TIME, new TimeOnlyTypeHandler());
        pair(Date.class, Types.TIMESTAMP, dateTime);
        int[] text = {Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR};
        for (int i = 0; i < text.length; i++) {
            sqlTypes.put(new Integer(text[i]), string);
        }

        // The first class assignable from the value's class wins, so the subclasses come before
        // java.util.Date and Object stays last as the catch-all.
        javaType(Timestamp.class, timestamp);
        javaType(java.sql.Date.class, date);
        javaType(Time.class, time);
        javaType(Date.class, dateTime);
        javaType(BigDecimal.class, new BigDecimalTypeHandler());
        javaType(Boolean.class, bool);
        javaType(Byte.class, new ByteTypeHandler());
        javaType(Short.class, new ShortTypeHandler());
        javaType(Integer.class, new IntegerTypeHandler());
        javaType(Long.class, new LongTypeHandler());
        javaType(Float.class, new FloatTypeHandler());
        javaType(Double.class, new DoubleTypeHandler());
        javaType(String.class, string);
        javaType(byte[].class, bytes);
        javaType(UploadedImage.class, new UploadedImageTypeHandler());
        javaType(BufferedImage.class, bytes);
        javaType(InputStream.class, blob);
        javaType(Blob.class, blob);
        javaType(Object.class, new ObjectTypeHandler());
    }

    private void pair(Class javaType, int sqlType, SQLTypeHandler handler) {
        pairs.add(new Object[]{javaType, new Integer(sqlType), handler});
    }

    private void javaType(Class javaType, SQLTypeHandler handler) {
        javaTypes.add(new Object[]{javaType, handler});
    }

    public static synchronized SQLTypeHandlerFactory buildSQLTypeHanderFactory() {
        if (factory == null) {
            factory = new SQLTypeHandlerFactory();
        }
        return factory;
    }

    /**
     * With a SQL type: the handler for the value class on that column type, or for the column
     * type alone; null when neither is known. Without one: the handler for the value class,
     * never null (setObject for an unknown class).
     */
    public SQLTypeHandler getTypeHandler(Class javaType, Integer sqlType) {
        // Example: an Integer on Types.VARCHAR matches no pair and gets the string handler from
        // the map, while an Integer on Types.INTEGER matches neither and yields null. javaType
        // must be non-null, because Class.isAssignableFrom throws NullPointerException on null.
        if (sqlType != null) {
            for (int i = 0; i < pairs.size(); i++) {
                Object[] p = (Object[]) pairs.get(i);
                if (sqlType.equals(p[1]) && ((Class) p[0]).isAssignableFrom(javaType)) {
                    return (SQLTypeHandler) p[2];
                }
            }
            return (SQLTypeHandler) sqlTypes.get(sqlType);
        }
        for (int i = 0; i < javaTypes.size(); i++) {
            Object[] p = (Object[]) javaTypes.get(i);
            if (((Class) p[0]).isAssignableFrom(javaType)) {
                return (SQLTypeHandler) p[1];
            }
        }
        // Reached only when no class entry matches, which the Object entry prevents for any
        // non-null javaType.
        return null;
    }

    /**
     * The handler that chooses by the class of each value it binds.
     */
    public SQLTypeHandler getUnknownTypeHandler() {
        // Gives a new handler on each call, holding this factory for its per-value lookups.
        return new UnknownTypeHandler(this);
    }
}
