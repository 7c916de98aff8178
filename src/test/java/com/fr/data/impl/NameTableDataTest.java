/*
 * Registers a Derby connection and a server data set in the global datasource manager, then reads
 * them through NameTableData, once by data-set name and once as connection:table, and checks that
 * an unknown name fails.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.Derby;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * NameTableData finds a server data set by its name, or a table as "connection:table".
 */
public class NameTableDataTest {

    @Test
    public void byName() throws Exception {
        JDBCDatabaseConnection c = Derby.people("name1");
        FRContext.getDatasourceManager().putConnection("names", c);
        FRContext.getDatasourceManager().putTableData("adults", new DBTableData(c, "select name from person where age > 30"));

        NameTableData td = new NameTableData("adults");
        // Only Ann (31) and Bob (42) are older than 30.
        assertEquals(2, td.getRowCount());
        assertEquals("Ann", td.getValueAt(0, 0));
        td.release();

        // The connection:table form reads the whole PERSON table: 3 columns and 3 rows.
        NameTableData table = new NameTableData("names:PERSON");
        assertEquals(3, table.getColumnCount());
        assertEquals(3, table.getRowCount());
        try {
            // The unknown name throws a RuntimeException when data is first read, not when the
            // object is constructed.
            new NameTableData("nothing").getRowCount();
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
