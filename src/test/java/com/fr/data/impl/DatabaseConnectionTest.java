/*
 * Opens Derby through a JDBCDatabaseConnection and through a NameDatabaseConnection registered in
 * the global datasource manager, and checks that testConnection and createConnection fail for a
 * missing database or an unknown name. A connection with a user and password is written to XML and
 * read back equal, without the password text appearing in the output.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Derby;
import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;

import static org.junit.Assert.*;

/**
 * JDBC and named connections open Derby; testConnection answers.
 */
public class DatabaseConnectionTest {

    @Test
    public void jdbcConnection() throws Exception {
        JDBCDatabaseConnection c = Derby.people("conn1");
        c.testConnection();
        Connection con = c.createConnection();
        assertEquals("Apache Derby", con.getMetaData().getDatabaseProductName());
        con.close();

        // Without create=true, a database name that was never created cannot be opened, so
        // testConnection throws.
        c.setURL("jdbc:derby:memory:missing");
        try {
            c.testConnection();
            fail("no such database");
        } catch (Exception expected) {
        }
    }

    @Test
    public void namedConnection() throws Exception {
        FRContext.getDatasourceManager().putConnection("people", Derby.people("conn2"));
        NameDatabaseConnection c = new NameDatabaseConnection("people");
        c.testConnection();
        // Two named connections with the same name compare equal.
        assertEquals(new NameDatabaseConnection("people"), c);
        try {
            // The unknown name fails only when a connection is requested.
            new NameDatabaseConnection("nobody").createConnection();
            fail("no connection of that name");
        } catch (Exception expected) {
        }
    }

    @Test
    public void xml() throws Exception {
        JDBCDatabaseConnection c = Derby.people("conn3");
        c.setUser("app");
        c.setPassword("secret");
        StringWriter out = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(out);
        w.startTAG("C");
        c.writeXML(w);
        w.end();
        w.flush();
        // The password text must not appear in the written XML, yet the connection read back must
        // still equal the original.
        assertFalse(out.toString().contains("secret"));
        JDBCDatabaseConnection read = new JDBCDatabaseConnection();
        XMLableReader.createXMLableReader(new StringReader(out.toString())).readXMLObject(read);
        assertEquals(c, read);
    }
}
