/*
 * Sets a data column's filter, grouping and sort through DSColumnAdvancedPane, then checks through
 * a save, a reload and a run that these settings choose and order the rows. The pane reads the
 * cell in populate and writes to it only in update. The test switches FRContext to the example env
 * so that the example connection resolves, and restores the earlier env in finally even when an
 * assertion fails.
 */
package com.fr.design.insert.dscolumn;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.web.ReportServlet;
import org.junit.Test;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The advanced settings of a data column over the example env's STAFF: its filter and sort,
 * kept by a save and reload, choose and order the rows of the run report.
 */
public class DSColumnAdvancedPaneTest {

    @Test
    public void filterAndSortKeptAndEffectiveInARun() throws Exception {
        Env previous = FRContext.getCurrentEnv();
        FRContext.setCurrentEnv(new LocalEnv("examples/WebReport/WEB-INF"));
        try {
            ReportServlet.makeExampleDatabase(new File("examples/WebReport/WEB-INF/resources/example.sql"));
            WorkSheet sheet = new WorkSheet();
            // Both cells read the same staff data set, NAME in A1 and SALARY in B1, so each SALARY
            // cell follows the row its NAME expanded into.
            DefaultCellElement name = new DefaultCellElement(0, 0, new DSColumn("staff", TableDataColumn.createColumn("NAME")));
            DefaultCellElement salary = new DefaultCellElement(1, 0, new DSColumn("staff", TableDataColumn.createColumn("SALARY")));
            // Direction 0 makes the names expand down the rows, as the row-by-row reading of the
            // result below shows.
            name.getCellExpandAttr().setDirection((byte) 0);
            sheet.addCellElement(name);
            sheet.addCellElement(salary);
            WorkBook book = new WorkBook(sheet);
            // The query yields four rows in id order; the filter set below then drops the one
            // whose salary is not over 4000.
            book.putTableData("staff", new DBTableData(new NameDatabaseConnection("example"), "select * from staff where id in (1, 2, 4, 5) order by id"));

            DSColumnAdvancedPane pane = new DSColumnAdvancedPane();
            // populate reads the cell's current advanced settings, with the sheet passed alongside
            // it.
            pane.populate(sheet, name);
            // the label and field of the filter, grouping, sort and sort formula
            Container fields = (Container) pane.getComponent(0);
            ((JTextField) fields.getComponent(1)).setText("SALARY > 4000");
            ((JComboBox) fields.getComponent(3)).setSelectedIndex(DSColumn.GROUP_LIST);
            ((JComboBox) fields.getComponent(5)).setSelectedIndex(DSColumn.SORT_DESC);
            ((JTextField) fields.getComponent(7)).setText("SALARY");
            // update writes the four field values into the name cell's DSColumn; nothing reaches
            // the cell before this call.
            pane.update(name);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new TemplateExporter().export(out, book);
            WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
            Report result = ((WorkBook) read.execute(new HashMap())).getReport(0);
            StringBuffer rows = new StringBuffer();
            for (int r = 0; r < result.getRowCount(); r++) {
                rows.append(r > 0 ? "/" : "").append(result.getCellValue(0, r)).append('|').append(result.getCellValue(1, r));
            }
            // The filter SALARY > 4000 drops 3600, and the descending sort on SALARY orders the
            // rest as 6300, 5100, 4200, with each salary staying beside its name.
            assertEquals("Dora|6300/Bob|5100/Ann|4200", rows.toString());
        } finally {
            FRContext.setCurrentEnv(previous);
        }
    }
}
