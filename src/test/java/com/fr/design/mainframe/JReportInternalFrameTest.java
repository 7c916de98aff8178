/*
 * Runs the template window's new, save and open steps: a frame over a new workbook is edited,
 * saved to a temp file and read back through readTemplate. The data-changed flag is expected to be
 * off when the frame is made, on after edits and off again after a save. The second test edits the
 * expand attributes of grid cells through CellExpandAttrPane, populated from the report pane's
 * current edit cell and applied back, then saves, reads and executes the template to see the
 * attributes take effect.
 */
package com.fr.design.mainframe;

import com.fr.cell.ReportPane;
import com.fr.data.Derby;
import com.fr.data.impl.DBTableData;
import com.fr.design.gui.xpane.FILEFactory;
import com.fr.design.gui.xpane.FileFILE;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import org.junit.Test;

import javax.swing.JComboBox;
import java.awt.Container;
import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * File new / save / open as DesignerFrame runs them, through the template window; the expand
 * attributes view on its grid.
 */
public class JReportInternalFrameTest {

    @Test
    public void newSaveOpenRoundTrip() throws Exception {
        // A null file with a default name makes the frame a new, unsaved template.
        JReportInternalFrame frame = new JReportInternalFrame(new WorkBook(new WorkSheet()), null, "Template1.cpt");
        assertFalse(frame.isDataChanged());
        // startEditing followed by stopEditing commits the text into the edit cell A1, and the
        // leading equals sign stores it as a Formula.
        frame.getEditedReportPane().startEditing("=1+2");
        frame.stopEditing();
        frame.getEditedReportPane().setCellText(1, 1, "x");
        assertTrue(frame.isDataChanged());

        File file = File.createTempFile("roundtrip", ".cpt");
        // saveFile reports success and clears the changed flag, and the title then becomes the
        // file's absolute path.
        assertTrue(frame.saveFile(new FileFILE(file)));
        assertFalse(frame.isDataChanged());
        assertEquals(file.getAbsolutePath(), frame.getTitle());

        // The path is taken from the frame's editing FILE, so this also checks that the frame now
        // points at the saved file.
        ReportTemplate read = JReportInternalFrame.readTemplate(FILEFactory.createFILE(frame.getEditingFILE().toString()));
        Report report = ((WorkBook) read).getReport(0);
        assertTrue(report.getCellValue(0, 0) instanceof Formula);
        assertEquals("=1+2", ((Formula) report.getCellValue(0, 0)).getContent());
        assertEquals("x", report.getCellValue(1, 1));
        assertTrue(file.delete());
    }

    @Test
    public void expandAttributesOfTheViewReachARun() throws Exception {
        WorkBook book = new WorkBook(new WorkSheet());
        // The nanoTime suffix makes the argument to Derby.people different on each run.
        book.putTableData("people", new DBTableData(Derby.people("expand" + System.nanoTime()), "select * from person order by id"));
        JReportInternalFrame frame = new JReportInternalFrame(book, null, "Template1.cpt");
        ReportPane reportPane = frame.getEditedReportPane();
        reportPane.setCellValue(0, 0, new DSColumn("people", TableDataColumn.createColumn("NAME")));
        reportPane.setCellValue(0, 1, "x");
        CellExpandAttrPane pane = new CellExpandAttrPane();
        // populate reads the attributes of the report pane's current edit cell, which is A1 at
        // first, and apply writes the boxes back to that same cell.
        pane.populate(reportPane);
        // the direction, left parent and up parent boxes after their labels: A1 across, A2 without up parent
        Container fields = (Container) pane.getComponent(0);
        ((JComboBox) fields.getComponent(1)).setSelectedIndex(2);
        pane.apply(reportPane);
        // Moves the edit cell to A2, so the second populate and apply act on it; populate has to
        // follow the move or the boxes would still show A1.
        reportPane.moveEditCell(0, 1, false);
        pane.populate(reportPane);
        ((JComboBox) fields.getComponent(5)).setSelectedIndex(1);
        pane.apply(reportPane);
        assertTrue(frame.isDataChanged());

        File file = File.createTempFile("expand", ".cpt");
        assertTrue(frame.saveFile(new FileFILE(file)));
        WorkBook read = (WorkBook) JReportInternalFrame.readTemplate(new FileFILE(file));
        assertTrue(file.delete());
        // Index 1 in the up-parent box is saved as a non-default up parent for A2.
        assertFalse(read.getReport(0).getCellElement(0, 1).getCellExpandAttr().isUpParentDefault());
        Report result = ((WorkBook) read.execute(new HashMap())).getReport(0);
        // With A1 set to expand across, the three names fill the first row instead of a column.
        assertEquals("Ann|Bob|Cy", result.getCellValue(0, 0) + "|" + result.getCellValue(1, 0) + "|" + result.getCellValue(2, 0));
    }
}
