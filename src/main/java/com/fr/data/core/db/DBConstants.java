/*
 * Constant holder mapping java.sql.Types codes to the program's five column kinds, FR_NULL to
 * FR_STREAM. No code appears in more than one array, so the kind of a code is never ambiguous.
 */
package com.fr.data.core.db;

import java.sql.Types;

/**
 * The kinds of column the program tells apart, and the java.sql.Types codes of each.
 */
public class DBConstants {

    /**
     * Kind codes 0 to 4, one for each of the arrays below.
     */
    public static final int FR_NULL = 0;
    public static final int FR_STRING = 1;
    public static final int FR_NUMBER = 2;
    public static final int FR_BOOLEAN = 3;
    public static final int FR_STREAM = 4;

    // Dates are written as quoted text in readable SQL, so they count as strings.
    public static final int[] STRING_ARRAY = {Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR,
            Types.NVARCHAR, Types.LONGNVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP};
    /**
     * Holds both integer and floating or decimal codes; they all count as numbers.
     */
    public static final int[] NUMBER_ARRAY = {Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
            Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL};
    /**
     * Types.OTHER is counted as null, along with NULL.
     */
    public static final int[] NULL_ARRAY = {Types.NULL, Types.OTHER};
    /**
     * Character large objects (CLOB, NCLOB) count as streams, not strings.
     */
    public static final int[] STREAM_ARRAY = {Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB,
            Types.CLOB, Types.NCLOB};
    public static final int[] BOOLEAN_ARRAY = {Types.BIT, Types.BOOLEAN};

    private DBConstants() {
    }
}
