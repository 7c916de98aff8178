/*
 * Prints a small sheet through PrintUtils into ImagePrinterJob, which paints each page of the
 * given Pageable into an image, then checks the page count and where cells land. Each image has as
 * many pixels as the page format has points, so one pixel is 1/72 inch and report positions can be
 * checked by pixel.
 */
package com.fr.base.print;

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
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import static org.junit.Assert.assertEquals;

public class PrintUtilsTest {

    /**
     * A printer stand-in: prints each page of its pageable into an image of the paper at 72 dpi.
     */
    static class ImagePrinterJob extends PrinterJob {
        Pageable pageable;
        /**
         * One image per page, filled by print; null until print runs.
         */
        BufferedImage[] images;

        public void setPageable(Pageable document) {
            pageable = document;
        }

        public void print() throws PrinterException {
            images = new BufferedImage[pageable.getNumberOfPages()];
            for (int i = 0; i < images.length; i++) {
                PageFormat format = pageable.getPageFormat(i);
                // Points become pixels: the 288-point paper below gives a 288 by 288 image.
                images[i] = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = images[i].createGraphics();
                // White first, so pixels that no cell paints compare equal to Color.white.
                g.setColor(Color.white);
                g.fillRect(0, 0, images[i].getWidth(), images[i].getHeight());
                // Every page index below getNumberOfPages must report PAGE_EXISTS.
                assertEquals(Printable.PAGE_EXISTS, pageable.getPrintable(i).print(g, format, i));
                g.dispose();
            }
        }

        /**
         * The remaining overrides only satisfy the abstract PrinterJob; the checks rest on
         * setPageable and print alone.
         */
        public boolean printDialog() {
            return true;
        }

        public void setPrintable(Printable painter) {
        }

        public void setPrintable(Printable painter, PageFormat format) {
        }

        public PageFormat pageDialog(PageFormat page) {
            return page;
        }

        public PageFormat defaultPage(PageFormat page) {
            return page;
        }

        public PageFormat validatePage(PageFormat page) {
            return page;
        }

        public void setCopies(int copies) {
        }

        public int getCopies() {
            return 1;
        }

        public String getUserName() {
            return "test";
        }

        public void setJobName(String jobName) {
        }

        public String getJobName() {
            return "test";
        }

        public void cancel() {
        }

        public boolean isCancelled() {
            return false;
        }
    }

    @Test
    public void pagesArePaintedAtSeventyTwoDotsPerInch() throws Exception {
        WorkSheet sheet = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        // Four by four inches with one-inch margins leaves a body of two by two inches.
        settings.setPaperSize(new PaperSize(4, 4));
        settings.setMargin(1, 1, 1, 1);
        sheet.setReportSettings(settings);
        // two columns of 96 pixels (one inch) fill the two-inch body: the third goes to page 2
        for (int c = 0; c < 3; c++) {
            sheet.setColumnWidth(c, 96);
            DefaultCellElement ce = new DefaultCellElement(c, 0, null);
            ce.setStyle(Style.DEFAULT_STYLE.deriveBackground(ColorBackground.getInstance(c == 2 ? Color.blue : Color.green)));
            sheet.addCellElement(ce);
        }
        sheet.setRowHeight(0, 96);

        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(4 * 72, 4 * 72);
        // The imageable area covers the whole paper, so only the report's own margins move the
        // cells.
        paper.setImageableArea(0, 0, 4 * 72, 4 * 72);
        format.setPaper(paper);
        ImagePrinterJob job = new ImagePrinterJob();
        PrintUtils.print(sheet.generateReportPageIterator(), format, job);

        // Columns 0 and 1 fill page one's two-inch width, so column 2 starts page two.
        assertEquals(2, job.images.length);
        // the cell of the first page starts one inch (72 points) in
        assertEquals(Color.green.getRGB(), job.images[0].getRGB(80, 80));
        // x = 60 lies in the 72-point left margin, so it stays white.
        assertEquals(Color.white.getRGB(), job.images[0].getRGB(60, 80));
        // The blue column is the first column of page two, so it sits at the same place.
        assertEquals(Color.blue.getRGB(), job.images[1].getRGB(80, 80));
    }
}
