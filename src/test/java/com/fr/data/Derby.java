/*
 * Creates named in-memory Derby databases through JDBCDatabaseConnection, running setup SQL on
 * them first; people adds the three-row PERSON table that the data tests share.
 */
package com.fr.data;

import com.fr.data.impl.JDBCDatabaseConnection;

import java.sql.Connection;
import java.sql.Statement;

/**
 * In-memory Derby databases for the data tests.
 */
public class Derby {

    /**
     * A connection to the in-memory database of the name, made on first use, after running the
     * statements on it.
     */
    public static JDBCDatabaseConnection connection(String db, String... sql) throws Exception {
        JDBCDatabaseConnection c = new JDBCDatabaseConnection();
        c.setDriver("org.apache.derby.jdbc.EmbeddedDriver");
        // With create=true, the first connect creates the database, and later calls with the same
        // name reach that same database, so a setup statement such as create table fails if it
        // runs twice.
        c.setURL("jdbc:derby:memory:" + db + ";create=true");
        Connection con = c.createConnection();
        try {
            Statement st = con.createStatement();
            for (String s : sql) {
                st.execute(s);
            }
        } finally {
            // The setup connection is closed here; the returned object opens a fresh connection on
            // each createConnection call.
            con.close();
        }
        return c;
    }

    /**
     * A database with the table PERSON(ID, NAME, AGE) of three rows.
     */
    public static JDBCDatabaseConnection people(String db) throws Exception {
        return connection(db, "create table person(id int primary key, name varchar(20), age int)",
                "insert into person values (1, 'Ann', 31), (2, 'Bob', 42), (3, 'Cy', 23)");
    }
}
