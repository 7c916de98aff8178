package com.fr.design.mainframe;

import com.fr.design.gui.xpane.FILEFactory;
import com.fr.design.gui.xpane.FileFILE;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * File new / save / open as DesignerFrame runs them, through the template window.
 */
public class JReportInternalFrameTest {

    @Test
    public void newSaveOpenRoundTrip() throws Exception {
        JReportInternalFrame frame = new JReportInternalFrame(new WorkBook(new WorkSheet()), null, "Template1.cpt");
        assertFalse(frame.isDataChanged());
        frame.getEditedReportPane().startEditing("=1+2");
        frame.stopEditing();
        frame.getEditedReportPane().setCellText(1, 1, "x");
        assertTrue(frame.isDataChanged());

        File file = File.createTempFile("roundtrip", ".cpt");
        assertTrue(frame.saveFile(new FileFILE(file)));
        assertFalse(frame.isDataChanged());
        assertEquals(file.getAbsolutePath(), frame.getTitle());

        ReportTemplate read = JReportInternalFrame.readTemplate(FILEFactory.createFILE(frame.getEditingFILE().toString()));
        Report report = ((WorkBook) read).getReport(0);
        assertTrue(report.getCellValue(0, 0) instanceof Formula);
        assertEquals("=1+2", ((Formula) report.getCellValue(0, 0)).getContent());
        assertEquals("x", report.getCellValue(1, 1));
        assertTrue(file.delete());
    }
}
