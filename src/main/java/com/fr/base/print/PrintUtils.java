package com.fr.base.print;

import com.fr.report.PageIterator;
import com.fr.report.ReportPage;
import com.fr.report.core.doc.PaintDoc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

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
        print(pages, pageFormat, PrinterJob.getPrinterJob());
    }

    /**
     * Prints through the given job; each page is painted from the paper's corner at 72 units per
     * inch.
     */
    public static void print(PageIterator pages, PageFormat pageFormat, PrinterJob job) throws PrinterException {
        final List list = new ArrayList();
        while (pages.hasNext()) {
            list.add(pages.next());
        }
        if (list.isEmpty()) {
            return;
        }
        Printable printable = new Printable() {
            public int print(Graphics g, PageFormat format, int index) {
                if (index < 0 || index >= list.size()) {
                    return NO_SUCH_PAGE;
                }
                new PaintDoc((ReportPage) list.get(index), (Graphics2D) g, true).convert();
                return PAGE_EXISTS;
            }
        };
        Book book = new Book();
        book.append(printable, pageFormat, list.size());
        job.setPageable(book);
        if (job.printDialog()) {
            job.print();
        }
    }
}
