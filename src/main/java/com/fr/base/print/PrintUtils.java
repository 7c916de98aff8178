/*
 * Prints report pages through java.awt.print. setPages drains the PageIterator into a list, wraps
 * it in a Printable that paints the page of each index with PaintDoc, and gives the job a Book
 * with that many pages in one PageFormat. The interactive path shows the job's print dialog and
 * prints only when it is confirmed; the server path picks a PrintService by name, or the default
 * one, and prints with no dialog. createPageFormat builds the format from a report's paper size
 * and orientation.
 */
package com.fr.base.print;

import com.fr.report.PageIterator;
import com.fr.report.PaperSize;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.core.doc.PaintDoc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Printing of report pages through java.awt.print.
 */
public class PrintUtils {

    private PrintUtils() {
    }

    /**
     * Prints every page of the iterator on the paper of the page format, after the print dialog
     * of the platform's printer job.
     */
    public static void print(PageIterator pages, PageFormat pageFormat) throws PrinterException {
        // Uses the platform's default PrinterJob; setPages reads the iterator to its end.
        print(pages, pageFormat, PrinterJob.getPrinterJob());
    }

    /**
     * The printer's default page with the paper of the settings, its whole sheet printable, turned
     * as the settings say (1 landscape).
     */
    public static PageFormat createPageFormat(ReportSettings settings) {
        // Starts from the printer's default page, so only the paper size, the imageable area and
        // the orientation are replaced.
        PageFormat page = PrinterJob.getPrinterJob().defaultPage();
        PaperSize paperSize = settings.getPaperSize();
        Paper paper = page.getPaper();
        // Paper works in 1/72 inch units, so sizes are multiplied by 72; a width of 8.5 becomes
        // 612.
        paper.setSize(paperSize.getWidth() * 72, paperSize.getHeight() * 72);
        // The printable area covers the whole sheet and starts at 0,0, so the page itself adds no
        // margins.
        paper.setImageableArea(0, 0, paperSize.getWidth() * 72, paperSize.getHeight() * 72);
        page.setPaper(paper);
        // Any orientation value other than 1 prints portrait.
        page.setOrientation(settings.getOrientation() == 1 ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return page;
    }

    /**
     * Prints through the given job; each page is painted from the paper's corner at 72 units per
     * inch.
     */
    public static void print(PageIterator pages, PageFormat pageFormat, PrinterJob job) throws PrinterException {
        // With no pages there is no dialog and nothing is printed; a cancelled dialog also prints
        // nothing.
        if (setPages(pages, pageFormat, job) && job.printDialog()) {
            job.print();
        }
    }

    /**
     * Prints with no dialog (the server's printing) on the print service of the name, else, where
     * the name is null, on the default one; answers the name of the service printed on.
     */
    public static String print(PageIterator pages, PageFormat pageFormat, String printer) throws PrinterException {
        // With no name the default service is used; with a name, the search starts from null and
        // the loop below picks a match.
        PrintService service = printer == null ? PrintServiceLookup.lookupDefaultPrintService() : null;
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; printer != null && i < services.length; i++) {
            // Every service is checked, so when several have the same name the last one wins; a
            // name that matches none leaves service null.
            service = printer.equals(services[i].getName()) ? services[i] : service;
        }
        if (service == null) {
            // Both a missing default service and an unknown name end here.
            throw new PrinterException("No print service found" + (printer == null ? "" : ": " + printer));
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(service);
        if (setPages(pages, pageFormat, job)) {
            job.print();
        }
        // The chosen service's name is answered even when there were no pages and nothing was
        // printed.
        return service.getName();
    }

    /**
     * Gives the job the pages, false where there are none.
     */
    private static boolean setPages(PageIterator pages, PageFormat pageFormat, PrinterJob job) {
        final List list = new ArrayList();
        // The iterator is drained first because the Book needs the page count before printing
        // starts.
        while (pages.hasNext()) {
            list.add(pages.next());
        }
        if (list.isEmpty()) {
            return false;
        }
        Printable printable = new Printable() {
            public int print(Graphics g, PageFormat format, int index) {
                // The print system may ask for indices past the list; NO_SUCH_PAGE tells it the
                // document has ended.
                if (index < 0 || index >= list.size()) {
                    return NO_SUCH_PAGE;
                }
                // The page is painted again on every call, since the print system may ask for the
                // same index more than once.
                new PaintDoc((ReportPage) list.get(index), (Graphics2D) g, true).convert();
                return PAGE_EXISTS;
            }
        };
        Book book = new Book();
        // One Printable and one PageFormat serve every page; the Book maps each index from 0 to
        // size - 1 to this printable.
        book.append(printable, pageFormat, list.size());
        job.setPageable(book);
        return true;
    }
}
