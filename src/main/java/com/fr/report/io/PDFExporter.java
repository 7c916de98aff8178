/*
 * Walks the page iterator once and opens the PDF on the first page, so that page's paper sets the
 * first size. Every later page gets its own size before it is started. Each page is drawn through
 * a Graphics2D taken from the writer's direct content. document.close then finishes the PDF but
 * leaves the stream open.
 */
package com.fr.report.io;

import com.fr.report.PageIterator;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.core.doc.PaintDoc;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.OutputStream;

/**
 * Writes the pages into a PDF: one PDF page a report page, on its paper, painted by PaintDoc
 * onto the PDF's graphics so that the text stays text.
 */
public class PDFExporter implements Exporter {

    public void export(OutputStream out, ReportTemplate template) throws Exception {
        export(out, template.generateReportPageIterator());
    }

    public void export(OutputStream out, PageIterator pageIterator) throws Exception {
        Document document = null;
        PdfWriter writer = null;
        while (pageIterator.hasNext()) {
            ReportPage page = pageIterator.next();
            // Converts the paper size from the page's resolution to PDF points, 72 to the inch; at
            // resolution 72 the size passes unchanged.
            double scale = 72 / page.getResolution();
            Rectangle size = new Rectangle((float) (page.getPaperWidth() * scale), (float) (page.getPaperHeight() * scale));
            if (document == null) {
                // Margins are zero so the graphics cover the whole paper.
                document = new Document(size, 0, 0, 0, 0);
                writer = PdfWriter.getInstance(document, out);
                // the caller closes the stream
                writer.setCloseStream(false);
                document.open();
            } else {
                // The size is set before newPage because it applies to the page that newPage
                // starts.
                document.setPageSize(size);
                document.newPage();
            }
            Graphics2D g2d = writer.getDirectContent().createGraphics(size.getWidth(), size.getHeight());
            new PaintDoc(page, g2d, true).convert();
            // Disposing ends drawing on this page before the next page is started.
            g2d.dispose();
            // a page with nothing painted is still a page
            writer.setPageEmpty(false);
        }
        if (document == null) {
            // no pages: one blank page, as a PDF needs one
            document = new Document(PageSize.A4);
            writer = PdfWriter.getInstance(document, out);
            writer.setCloseStream(false);
            document.open();
            writer.setPageEmpty(false);
        }
        // Closing writes the end of the PDF; the stream itself stays open because
        // setCloseStream(false) was called.
        document.close();
    }
}
