/*
 * Runs the data formula functions through Calculator against an in-memory Derby table PERSON,
 * which is registered once as the connection base, together with the server data set serverPeople.
 * The sheet-bound tests also use a workbook data set named people. Multi-value answers are
 * compared as FArray, single cells as plain values, and a missing source or an empty row set as
 * Primitive.NULL.
 */
package com.fr.data;

import com.fr.base.FRContext;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;

import static org.junit.Assert.assertEquals;

/**
 * The formula functions that read a database or data sets: SQL, FIELDS, FIELDARRAY, RECORDS,
 * ROWCOUNT, TABLEDATAFIELDS and TABLEDATAS.
 */
public class DataFormulaTest {

    @BeforeClass
    public static void connection() throws Exception {
        // This runs once per class, and the datasource manager is global, so these names stay
        // registered for the rest of the run; that is why the TABLEDATAS() check only looks at the
        // end of the list.
        FRContext.getDatasourceManager().putConnection("base", Derby.people("formula"));
        FRContext.getDatasourceManager().putTableData("serverPeople",
                new DBTableData(new NameDatabaseConnection("base"), "select id, name from person"));
    }

    /**
     * A calculator of a sheet whose workbook has the data set "people".
     */
    private static Calculator sheetCalculator() {
        // The sheet is handed to the workbook so that the calculator, pointed at the sheet, can
        // reach the workbook's data sets.
        WorkSheet sheet = new WorkSheet();
        WorkBook book = new WorkBook(sheet);
        book.putTableData("people", new DBTableData(new NameDatabaseConnection("base"), "select * from person"));
        Calculator c = Calculator.createCalculator();
        c.setCurrentReport(sheet);
        return c;
    }

    private static Object eval(String formula) throws Exception {
        return Calculator.createCalculator().eval(formula);
    }

    private static FArray array(Object... items) {
        return new FArray(items);
    }

    @Test
    public void sql() throws Exception {
        // Row and column numbers start at 1: row 2, column 2 of the table ordered by id is Bob's
        // name.
        assertEquals("Bob", eval("SQL(\"base\", \"select * from person order by id\", 2, 2)"));
        // When only a column is given, the whole column comes back as an array; when no rows
        // match, the result is Primitive.NULL.
        assertEquals(array("Ann", "Bob", "Cy"), eval("SQL(\"base\", \"select name from person order by id\", 1)"));
        assertEquals(Primitive.NULL, eval("SQL(\"base\", \"select name from person where age > 99\", 1)"));
    }

    /**
     * A row read by SQL() is left unlocked: another connection updates it at once.
     */
    @Test
    public void sqlLeavesNoLock() throws Exception {
        // The lock wait timeout of 2 makes the update below fail within seconds, instead of
        // waiting, if SQL() left a lock on the row.
        JDBCDatabaseConnection db = Derby.connection("formulaLock",
                "call syscs_util.syscs_set_database_property('derby.locks.waitTimeout', '2')",
                "create table city(id int primary key, name varchar(20), pop int)",
                "insert into city values (1, 'A', 10), (2, 'B', 20), (3, 'C', 30)");
        FRContext.getDatasourceManager().putConnection("conn", db);
        assertEquals("B", eval("SQL(\"conn\", \"select name from city where id = 2\", 1)"));
        Connection con = db.createConnection();
        try {
            // The update goes through a separate connection to the row that was just read, and it
            // must report one changed row.
            assertEquals(1, con.createStatement().executeUpdate("update city set pop = 21 where id = 2"));
        } finally {
            con.close();
        }
    }

    @Test
    public void fields() throws Exception {
        // FIELDS takes the connection first and FIELDARRAY takes the table first; Derby reports
        // the names in upper case, and an unknown connection gives Primitive.NULL.
        assertEquals(array("ID", "NAME", "AGE"), eval("FIELDS(\"base\", \"person\")"));
        assertEquals(array("ID", "NAME", "AGE"), eval("FIELDARRAY(\"person\", \"base\")"));
        assertEquals(Primitive.NULL, eval("FIELDS(\"nobase\", \"person\")"));
    }

    @Test
    public void records() throws Exception {
        // With a column name, RECORDS returns that column in table order; with two numbers it
        // returns a single cell, as SQL does.
        assertEquals(array(31, 42, 23), eval("RECORDS(\"base\", \"person\", \"age\")"));
        assertEquals("Bob", eval("RECORDS(\"base\", \"person\", 2, 2)"));
        assertEquals(Primitive.NULL, eval("RECORDS(\"base\", \"nobody\", \"age\")"));
    }

    @Test
    public void dataSetsOfTheReportAndTheServer() throws Exception {
        Calculator c = sheetCalculator();
        assertEquals(Integer.valueOf(3), c.eval("ROWCOUNT(\"people\")"));
        assertEquals(Integer.valueOf(3), c.eval("ROWCOUNT(\"serverPeople\")"));
        assertEquals(array("ID", "NAME", "AGE"), c.eval("TABLEDATAFIELDS(\"people\")"));
        assertEquals(array("ID", "NAME"), c.eval("TABLEDATAFIELDS(\"serverPeople\")"));
        // TABLEDATAS(1) lists only the report's data sets.
        assertEquals(array("people"), c.eval("TABLEDATAS(1)"));
        // Server data sets first (other tests may have added some), then the report's.
        FArray all = (FArray) c.eval("TABLEDATAS()");
        assertEquals("people", all.elementAt(all.length() - 1));
        // TABLEDATAS(0) holds everything but the report's trailing entry, which makes it the
        // server's list.
        assertEquals(all.length() - 1, ((FArray) c.eval("TABLEDATAS(0)")).length());
    }
}
