/*
 * Describes a database connection that can open JDBC connections, test itself, and name the
 * charsets its strings are re-decoded between.
 */
package com.fr.data.impl;

/**
 * A connection to a database. Caches key on it, so its equals and hashCode matter.
 */
public interface DatabaseConnection extends Connection {

    /**
     * A new JDBC connection; the caller closes it.
     */
    public java.sql.Connection createConnection() throws Exception;

    /**
     * Opens a connection and closes it; throws what opening it threw.
     */
    public void testConnection() throws Exception;

    /**
     * The charset the database's text really is in, or null: its strings are re-decoded from
     * it (into the new charset, or the platform one).
     */
    public String getOriginalCharsetName();

    public String getNewCharsetName();
}
