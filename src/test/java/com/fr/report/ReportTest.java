/*
 * Exercises the report model: default row heights and column widths read from template XML, a
 * workbook run whose SQL data set takes a parameter, and data set renaming. It also covers running
 * a sheet that declares a parameter without passing a map, and cloning a sheet's page and export
 * attributes. Each test builds its objects directly and asserts on what reading, executing,
 * renaming or cloning returns.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Derby;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.io.ExcelExportAttr;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;
import org.junit.Test;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The report model: sheet sizes read from a template, and workbook runs.
 */
public class ReportTest {

    @Test
    public void defaultSizeOfTheTemplateFillsThePlacesItLeavesOut() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // Listed sizes fill positions from 0, and positions past the list take defaultValue, so
        // row 0 keeps 32 while row 5 gets 20 and column 5 gets 80.
        XMLableReader.createXMLableReader(new StringReader("<Report><RowHeight defaultValue=\"20\">32,20,20,20</RowHeight>"
                + "<ColumnWidth defaultValue=\"80\">100</ColumnWidth></Report>")).readXMLObject(sheet);
        assertEquals(32, sheet.getRowHeight(0));
        assertEquals(20, sheet.getRowHeight(5));
        assertEquals(80, sheet.getColumnWidth(5));
    }

    /**
     * The workbook's data set "people" filters by the parameter region (its default '%').
     */
    @Test
    public void runParameterStaysOutOfTheTemplate() throws Exception {
        // Registers an in-memory Derby connection named regions that holds two people, one in
        // North and one in South.
        FRContext.getDatasourceManager().putConnection("regions", Derby.connection("regions",
                "create table person(name varchar(9), region varchar(9))", "insert into person values ('Ann', 'North'), ('Bob', 'South')"));
        WorkSheet sheet = new WorkSheet();
        DSColumn name = new DSColumn("people", TableDataColumn.createColumn("NAME"));
        // With list grouping, each returned record's NAME goes in its own row, so the result
        // sheet's row count equals the number of people returned.
        name.setGroupType(DSColumn.GROUP_LIST);
        DefaultCellElement a1 = new DefaultCellElement(0, 0, name);
        a1.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(a1);
        WorkBook book = new WorkBook(sheet);
        // ${region} is filled in before the query runs, and with the default '%' the LIKE matches
        // every region.
        DBTableData people = new DBTableData(new NameDatabaseConnection("regions"), "select * from person where region like '${region}'");
        people.setParameters(new Parameter[]{new Parameter("region", "%")});
        book.putTableData("people", people);

        Map north = new HashMap();
        north.put("region", "North");
        // North yields only Ann; the next run, with an empty map, falls back to '%' and yields
        // both, so the first run's value was not kept in the book.
        assertEquals(1, ((WorkBook) book.execute(north)).getReport(0).getRowCount());
        assertEquals(2, ((WorkBook) book.execute(new HashMap())).getReport(0).getRowCount());
    }

    @Test
    public void renameToATakenNameKeepsBothDataSets() {
        WorkBook book = new WorkBook();
        TableData a = new DBTableData();
        TableData b = new DBTableData();
        book.putTableData("a", a);
        book.putTableData("b", b);
        // Renaming onto a name already in use fails and leaves each name bound to its original
        // object.
        assertFalse(book.renameTableData("a", "b"));
        assertSame(a, book.getTableData("a"));
        assertSame(b, book.getTableData("b"));
    }

    @Test
    public void sheetWithAParameterRunsWithoutAParameterMap() {
        WorkSheet sheet = new WorkSheet();
        // The formula reads the sheet parameter, so executing with a null map must fall back to
        // the declared default North.
        sheet.addCellElement(new DefaultCellElement(0, 0, new Formula("=$region")));
        ReportParameterAttr attr = new ReportParameterAttr();
        attr.addParameter(new Parameter("region", "North"));
        sheet.setReportParameterAttr(attr);
        assertEquals("North", ((Formula) ((Report) sheet.execute(null)).getCellValue(0, 0)).getResult());
    }

    @Test
    public void cloneHasItsOwnPageAndExportAttributes() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.setReportPageAttr(new ReportPageAttr());
        sheet.getReportPageAttr().setRepeatHeaderRowFrom(1);
        ReportExportAttr export = new ReportExportAttr();
        export.setExcelExportAttr(new ExcelExportAttr());
        sheet.setReportExportAttr(export);
        // Changing the copy's repeat header row and Excel hidden-row flag must leave the
        // original's 1 and false untouched, which shows the clone does not share these nested
        // attributes.
        WorkSheet copy = (WorkSheet) sheet.clone();
        copy.getReportPageAttr().setRepeatHeaderRowFrom(3);
        copy.getReportExportAttr().getExcelExportAttr().setExportHidedRow(true);
        assertEquals(1, sheet.getReportPageAttr().getRepeatHeaderRowFrom());
        assertFalse(sheet.getReportExportAttr().getExcelExportAttr().isExportHidedRow());
    }
}
