/*
 * Checks that ProxoolDatabase hands out working Derby connections in three ways: from a pool
 * already registered with Proxool, from an XML pool file, and from a properties pool file. Each
 * test builds the pool definition and wraps it in a ProxoolDatabase with a mode constant and a
 * name. It then passes the result to twice, which tests the connection and opens a real one. All
 * pools live in Proxool's JVM-wide registry and point at one in-memory database, so a single
 * shutdown after the class closes them all.
 */
package com.fr.data.impl;

import org.junit.AfterClass;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import static org.junit.Assert.assertEquals;

/**
 * Pooled Derby connections from an existing pool, a JAXP (XML) file whose pool alias is its
 * location, and a properties file that names its own alias.
 */
public class ProxoolDatabaseTest {

    private static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * With create=true, Derby builds the in-memory database "pool" on the first connect, so no
     * files are left on disk.
     */
    private static final String URL = "jdbc:derby:memory:pool;create=true";

    @AfterClass
    public static void shutdown() {
        // Shuts every registered pool down with a delay of 0, so none outlives the test class.
        ProxoolFacade.shutdown(0);
    }

    /**
     * Runs testConnection first and then a fresh connection whose metadata must name Derby;
     * closing it hands it back to its pool.
     */
    private static void twice(ProxoolDatabase db) throws Exception {
        db.testConnection();
        Connection con = db.createConnection();
        assertEquals("Apache Derby", con.getMetaData().getDatabaseProductName());
        con.close();
    }

    @Test
    public void existingPool() throws Exception {
        // Loading ProxoolDriver registers it with DriverManager before registerConnectionPool
        // parses the "proxool.alias:driver:url" string, whose alias "existing" is the name given
        // below.
        Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
        ProxoolFacade.registerConnectionPool("proxool.existing:" + DRIVER + ":" + URL, new Properties());
        twice(new ProxoolDatabase(ProxoolDatabase.PROXOOL_EXISTING_POOL, "existing"));
    }

    @Test
    public void xmlFile() throws Exception {
        File f = File.createTempFile("pool", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), ("<proxool-config><proxool><alias>" + f.getPath() + "</alias><driver-url>" + URL
                + "</driver-url><driver-class>" + DRIVER + "</driver-class></proxool></proxool-config>").getBytes("UTF-8"));
        // The alias inside the XML is the file's own path, so the pool is found under the same
        // string that is passed as the name.
        twice(new ProxoolDatabase(ProxoolDatabase.PROXOOL_XML, f.getPath()));
    }

    @Test
    public void xmlFileNamingItsAlias() throws Exception {
        File f = File.createTempFile("pool", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), ("<proxool-config><proxool><alias>xml</alias><driver-url>" + URL
                + "</driver-url><driver-class>" + DRIVER + "</driver-class></proxool></proxool-config>").getBytes("UTF-8"));
        // Here the alias "xml" differs from the path given, and the connection must still work.
        twice(new ProxoolDatabase(ProxoolDatabase.PROXOOL_XML, f.getPath()));
    }

    @Test
    public void propertiesFile() throws Exception {
        File f = File.createTempFile("pool", ".properties");
        f.deleteOnExit();
        Files.write(f.toPath(), ("jdbc-0.proxool.alias=props\njdbc-0.proxool.driver-url=" + URL
                + "\njdbc-0.proxool.driver-class=" + DRIVER + "\n").getBytes("UTF-8"));
        // Every key carries the jdbc-0.proxool prefix, and the alias "props" is named only inside
        // the file.
        twice(new ProxoolDatabase(ProxoolDatabase.PROXOOL_PROPERTIES, f.getPath()));
    }
}
