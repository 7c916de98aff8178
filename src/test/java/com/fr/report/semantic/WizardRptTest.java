/*
 * Builds wizard reports on a Derby table registered as the connection "wizard", runs them with no
 * parameters and compares the resulting grid as text. The table's rows are (A, m, 1), (A, f, 2),
 * (B, m, 4) and (A, m, 8), read ordered by dept, then pay.
 */
package com.fr.report.semantic;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.Derby;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The grouping and cross reports of the wizards over the data set S(DEPT, SEX, PAY).
 */
public class WizardRptTest {

    @BeforeClass
    public static void database() throws Exception {
        // The nanoTime suffix gives each run its own database name.
        FRContext.getDatasourceManager().putConnection("wizard", Derby.connection("wizard" + System.nanoTime(),
                "create table s(dept varchar(9), sex varchar(2), pay int)",
                "insert into s values ('A', 'm', 1), ('A', 'f', 2), ('B', 'm', 4), ('A', 'm', 8)"));
    }

    private static void data(WizardRpt rpt) {
        // The order by fixes the row order, which the expected strings depend on.
        rpt.putTableData("s", new DBTableData(new NameDatabaseConnection("wizard"), "select * from s order by dept, pay"));
        rpt.setTableDataName("s");
    }

    /**
     * The run report's rows, cells split by "|", rows by "/".
     */
    private static String rows(Report report) {
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < report.getRowCount(); r++) {
            for (int c = 0; c < report.getColumnCount(); c++) {
                Object v = report.getCellValue(c, r);
                // Formula cells show their computed result and empty cells show an empty string.
                // "|" goes before every cell except the first of a row, and "/" before every row
                // except the first.
                sb.append(c > 0 ? "|" : r > 0 ? "/" : "").append(v instanceof Formula ? ((Formula) v).getResult() : v == null ? "" : v);
            }
        }
        return sb.toString();
    }

    @Test
    public void groupingReportSumsUpEachGroupAndKeepsItThroughTheTemplateFile() throws Exception {
        GroupWizardRpt rpt = new GroupWizardRpt();
        data(rpt);
        rpt.setGroupFields(new String[]{"DEPT"});
        rpt.setDataFields(new String[]{"SEX", "PAY"});
        rpt.setSummaryFields(new String[]{"PAY"});
        // as the wizard actions make the new template
        WorkBook book = WorkBook.createWorkBook(rpt.generateReport());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, book);
        WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
        // Group A lists its rows by pay and then a summary of 1 + 2 + 8 = 11. Group B sums to 4.
        assertEquals("DEPT|SEX|PAY/A|m|1/A|f|2/A|m|8/Summary||11/B|m|4/Summary||4",
                rows((Report) ((WorkBook) read.execute(new HashMap())).getReport(0)));
    }

    @Test
    public void crossReportInsertedAtTheSelectedCell() {
        CrossWizardRpt rpt = new CrossWizardRpt();
        data(rpt);
        rpt.setRowFields(new String[]{"DEPT"});
        rpt.setColumnFields(new String[]{"SEX"});
        rpt.setSummaryField("PAY");
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Pay"));
        rpt.insertIntoReport(sheet, ColumnRow.valueOf(1, 1));
        // The report is inserted with its top-left corner at column 1, row 1, which keeps the
        // "Pay" cell and leaves column 0 empty below it. For A, m is 1 + 8 = 9 and f is 2; for B,
        // m is 4 and f is empty.
        assertEquals("Pay|||/|DEPT|m|f/|A|9|2/|B|4|", rows(((WorkBook) new WorkBook(sheet).execute(new HashMap())).getReport(0)));
    }
}
