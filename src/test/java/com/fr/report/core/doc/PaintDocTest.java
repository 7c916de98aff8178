/*
 * Paints the first page of a small sheet onto an in-memory image and checks single pixels to prove
 * that a cell's background lands where the cell is, inset by the page margin. The sheet has two
 * 40-pixel columns and two 30-pixel rows; only B2 has a red background, and A1 holds unstyled
 * text.
 */
package com.fr.report.core.doc;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.DefaultCellElement;
import com.fr.report.PaperSize;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;

public class PaintDocTest {

    @Test
    public void cellBackgroundIsPaintedWhereTheCellIs() {
        WorkSheet sheet = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        // The 2-by-2 paper matches the 192-pixel image at 96 pixels an inch, so each 0.5 margin
        // becomes 48 pixels.
        settings.setPaperSize(new PaperSize(2, 2));
        settings.setMargin(0.5, 0.5, 0.5, 0.5);
        sheet.setReportSettings(settings);
        sheet.setColumnWidth(0, 40);
        sheet.setColumnWidth(1, 40);
        sheet.setRowHeight(0, 30);
        sheet.setRowHeight(1, 30);
        sheet.addCellElement(new DefaultCellElement(0, 0, "text"));
        DefaultCellElement red = new DefaultCellElement(1, 1, null);
        red.setStyle(Style.DEFAULT_STYLE.deriveBackground(ColorBackground.getInstance(Color.red)));
        sheet.addCellElement(red);

        BufferedImage image = new BufferedImage(192, 192, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A TYPE_INT_RGB image starts black, so filling it white first makes every white assert
        // mean that nothing was painted there.
        g.setColor(Color.white);
        g.fillRect(0, 0, 192, 192);
        new PaintDoc(sheet.generateReportPageIterator().next(), g, false).convert();
        g.dispose();

        // the body starts at the 48 pixel margins: cell B2 covers x 88..127, y 78..107
        assertEquals(Color.red.getRGB(), image.getRGB(100, 90));
        // (89,79) is one pixel inside B2's top-left corner, (86,90) is in column A beside it,
        // (100,110) is just below row 2, and (20,20) is in the top-left margin.
        assertEquals(Color.red.getRGB(), image.getRGB(89, 79));
        assertEquals(Color.white.getRGB(), image.getRGB(86, 90));
        assertEquals(Color.white.getRGB(), image.getRGB(100, 110));
        assertEquals(Color.white.getRGB(), image.getRGB(20, 20));
    }
}
