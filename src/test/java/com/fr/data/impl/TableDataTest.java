/*
 * Reads data sets built over small Derby databases from Derby.people, using a separate database
 * name in each test so their rows never mix. Each database holds three people (Ann, Bob, Cy in id
 * order). DBTableData and MemCachedAdapter run SQL on them, and ClassTableData loads a TableData
 * class by its name. DatasourceManager writes a named connection and data set to XML and reads
 * them back.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.data.Derby;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.parameter.Parameter;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.*;

/**
 * Data sets over Derby: DBTableData, the rows MemCachedAdapter keeps, ClassTableData, and the
 * data sets of datasource.xml.
 */
public class TableDataTest {

    @Test
    public void dbTableData() throws Exception {
        DBTableData td = new DBTableData(Derby.people("td1"), "select name, age from person order by id");
        assertEquals(2, td.getColumnCount());
        // Derby reports unquoted column names in upper case, so "name" comes back as "NAME".
        assertEquals("NAME", td.getColumnName(0));
        assertEquals(3, td.getRowCount());
        assertEquals("Bob", td.getValueAt(1, 0));
        assertEquals(Integer.valueOf(23), td.getValueAt(2, 1));
        // Rows are indexed from 0, so with three rows index 3 is past the end.
        assertFalse(td.hasRow(3));
        td.release();
        // Values must still be readable after release.
        assertEquals("Ann", td.getValueAt(0, 0));
    }

    @Test
    public void dbTableDataNewQuery() throws Exception {
        DBTableData td = new DBTableData(Derby.people("td4"), "select name from person order by id");
        assertEquals("Ann", td.getValueAt(0, 0));
        // After setQuery the next read runs the new, descending query, so row 0 becomes Cy instead
        // of Ann.
        td.setQuery("select name from person order by id desc");
        assertEquals("Cy", td.getValueAt(0, 0));
    }

    @Test
    public void memCachedAdapter() throws Exception {
        JDBCDatabaseConnection c = Derby.people("td2");
        MemCachedAdapter a = new MemCachedAdapter(c, "select name from person order by id");
        assertEquals("Ann", a.getValueAt(0, 0));
        // Reading only row 0 leaves the connection open, because the remaining rows have not been
        // fetched yet.
        assertNotNull(a.connection);
        assertEquals(3, a.getRowCount());
        // A row past the end gives null rather than an exception, and reaching it exhausts the
        // result set.
        assertNull(a.getValueAt(3, 0));
        // all rows read: the connection is closed and the rows stay
        assertNull(a.connection);
        assertEquals("Cy", a.getValueAt(2, 0));

        // The cache manager hands back one adapter per connection and query pair (60000L is the
        // last argument); a different query text gets its own adapter.
        TableDataAdapter cached = FRContext.getCacheManager().get(c, "select * from person", 60000L);
        assertSame(cached, FRContext.getCacheManager().get(c, "select * from person", 60000L));
        assertNotSame(cached, FRContext.getCacheManager().get(c, "select id from person", 60000L));
    }

    /**
     * Squares of 1 to 4, for ClassTableData.
     */
    public static class Squares implements TableData {
        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) {
            return col == 0 ? "n" : "square";
        }

        public int getRowCount() {
            return 4;
        }

        public Object getValueAt(int row, int col) {
            // The value of row r is r+1 in column 0 and (r+1)² in column 1; for example, row 2,
            // column 1 gives 3·3 = 9.
            return Integer.valueOf(col == 0 ? row + 1 : (row + 1) * (row + 1));
        }

        public boolean hasRow(int row) {
            return row < 4;
        }

        public Parameter[] getParameters() {
            return new Parameter[0];
        }

        public void release() {
        }

        public void readXML(com.fr.base.xml.XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        /**
         * Returns the same instance, which holds no state.
         */
        public Object clone() {
            return this;
        }
    }

    @Test
    public void classTableData() throws Exception {
        ClassTableData td = new ClassTableData();
        td.setClassName(Squares.class.getName());
        assertEquals("square", td.getColumnName(1));
        assertEquals(Integer.valueOf(9), td.getValueAt(2, 1));
        // An unknown class must surface as an unchecked exception on first use, not as a
        // TableDataException.
        td.setClassName("no.such.Class");
        try {
            td.getRowCount();
            fail();
        } catch (RuntimeException expected) {
        } catch (TableDataException unexpected) {
            fail();
        }
    }

    @Test
    public void datasourceXML() throws Exception {
        DatasourceManager dm = new DatasourceManager();
        JDBCDatabaseConnection c = Derby.people("td3");
        dm.putConnection("db", c);
        // NameDatabaseConnection refers to the connection "db" by name, so the saved data set
        // stores only that name.
        dm.putTableData("ds", new DBTableData(new NameDatabaseConnection("db"), "select * from person"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dm.writeOutputStreamXML(out);

        DatasourceManager read = new DatasourceManager();
        read.readInputStreamXML(new ByteArrayInputStream(out.toByteArray()));
        // The reread connection must equal the original, and the data set must still point to it
        // by the name "db".
        assertEquals(c, read.getConnection("db"));
        DBTableData td = (DBTableData) read.getTableData("ds");
        assertEquals("select * from person", td.getQuery());
        assertEquals(new NameDatabaseConnection("db"), td.getDatabase());
    }
}
