/*
 * Static factory that picks a Dialect by matching words in the lowercased database product and
 * driver names. The matching falls back to one shared default dialect when the connection is null,
 * its metadata fails, or nothing matches.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Gives the dialect of a database.
 */
public class DialectFactory {

    /**
     * The one default instance is shared by every caller; the known dialects are made new on each
     * call.
     */
    private static final Dialect DEFAULT = new AbstractDialect();

    private DialectFactory() {
    }

    /**
     * The dialect for SQL that no database is known for: no quoting.
     */
    public static Dialect getDefaultDialect() {
        return DEFAULT;
    }

    /**
     * The dialect of the database of the connection, from its product and driver names; the
     * default one for an unknown database or when the metadata cannot be read.
     */
    public static Dialect generateDialect(Connection connection) {
        if (connection == null) {
            return DEFAULT;
        }
        String name;
        try {
            DatabaseMetaData md = connection.getMetaData();
            // Both names are joined with a space before matching, so a word in either one is
            // found.
            name = (md.getDatabaseProductName() + " " + md.getDriverName()).toLowerCase();
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return DEFAULT;
        }
        // Checked in order and the first match wins; a name holding both "oracle" and "db2" gets
        // OracleDialect.
        if (name.indexOf("oracle") != -1) {
            return new OracleDialect();
        } else if (name.indexOf("access") != -1) {
            return new AccessDialect();
        } else if (name.indexOf("sql server") != -1 || name.indexOf("sqlserver") != -1) {
            return new MSSQLDialect();
        } else if (name.indexOf("db2") != -1) {
            return new DB2Dialect();
        } else if (name.indexOf("derby") != -1) {
            return new DerbyDialect();
        }
        return DEFAULT;
    }
}
