/*
 * Sets a cell's format through BarCodePane, paints the grid with that cell, and counts dark pixels
 * to show bars appear. Saving and reloading must keep the barcode format, and running the sheet
 * must turn the cell value into a BarcodeImpl.
 */
package com.fr.design.format;

import com.fr.cell.ReportPane;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.BarcodePresent;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeImpl;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import org.junit.Test;

import javax.swing.JComboBox;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import static com.fr.design.chart.ChartWizardTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A cell formatted through the barcode pane, as the grid's Barcode item does it, shows its value
 * as a barcode in the grid and in the run report, and a save and reload keep its format.
 */
public class BarcodeFormatTest {

    @Test
    public void barcodeCellPaintsInTheGridAndRuns() throws Exception {
        BarCodePane pane = new BarCodePane();
        pane.populate(new BarcodeAttr());
        ((JComboBox) find(pane, JComboBox.class).get(0)).setSelectedIndex(BarCodeUtils.CODE128);
        BarcodeAttr attr = pane.update();
        assertEquals(BarCodeUtils.CODE128, attr.getType());

        WorkSheet sheet = new WorkSheet();
        // A 300×80 first cell leaves room for the bars.
        sheet.setColumnWidth(0, 300);
        sheet.setRowHeight(0, 80);
        CellElement ce = new DefaultCellElement(0, 0, "12345");
        ce.setPresent(new BarcodePresent(attr));
        sheet.addCellElement(ce);

        ReportPane reportPane = new ReportPane(sheet, sheet);
        // The grid is painted off screen, so it needs a size to paint anything.
        reportPane.getGrid().setSize(600, 300);
        BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        reportPane.getGrid().paint(g);
        g.dispose();
        int dark = 0;
        for (int x = 0; x < 300; x++) {
            // Checks row y = 30 across the cell's 300 columns and counts pixels whose blue byte is
            // below 64; more than 20 means bars were drawn.
            if ((image.getRGB(x, 30) & 0xFF) < 64) {
                dark++;
            }
        }
        assertTrue("bars in the cell: " + dark, dark > 20);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        WorkSheet read = (WorkSheet) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray())).getReport(0);
        // The reloaded present must equal one built from the same attribute.
        assertEquals(new BarcodePresent(attr), read.getCellElement(0, 0).getPresent());
        Report result = (Report) read.execute(new HashMap());
        assertTrue(result.getCellElement(0, 0).getValue() instanceof BarcodeImpl);
    }
}
