/*
 * Checks that EmbeddedTableDataExporter writes a template carrying the rows of its database table
 * data, so the imported copy still runs once the table is gone. A Derby database with a person
 * table feeds a column cell. After the export the table is dropped, and the imported workbook is
 * executed.
 */
package com.fr.report.io.core;

import com.fr.data.Derby;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.io.TemplateImporter;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EmbeddedTableDataExporterTest {

    @Test
    public void embeddedTemplateRunsWithoutTheDatabase() throws Exception {
        // The nanoTime suffix gives each run its own database name.
        JDBCDatabaseConnection db = Derby.people("embedded" + System.nanoTime());
        WorkBook book = new WorkBook();
        book.putTableData("people", new DBTableData(db, "select * from person order by id"));
        WorkSheet sheet = new WorkSheet();
        DefaultCellElement a1 = new DefaultCellElement(0, 0, new DSColumn("people", TableDataColumn.createColumn("NAME")));
        // With direction 0 the names fill column 0 downward, as the checks at rows 0 and 2
        // require.
        a1.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(a1);
        book.addReport(sheet);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new EmbeddedTableDataExporter().export(out, book);
        // Exporting must leave the book's own table data as DBTableData, not replace it with
        // embedded data.
        assertTrue(book.getTableData("people") instanceof DBTableData);
        Connection con = db.createConnection();
        con.createStatement().execute("drop table person");
        con.close();

        WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
        Report result = ((WorkBook) read.execute(new HashMap())).getReport(0);
        assertEquals("Ann", result.getCellValue(0, 0));
        assertEquals("Cy", result.getCellValue(0, 2));
        // The embedded data keeps every column: row 0, column 2 holds the Integer 31.
        assertEquals(Integer.valueOf(31), read.getTableData("people").getValueAt(0, 2));
    }
}
