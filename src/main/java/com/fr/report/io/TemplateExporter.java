/*
 * Fills a per-thread SynchronizedStyleList before any XML is written, by walking every cell and
 * float element of every report. It then writes the version tags, the full style list and the
 * workbook. The list is cleared before and after, so styles from an earlier export on the same
 * thread never shift this file's indexes.
 */
package com.fr.report.io;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes a template file (.cpt): a WorkBook element holding the version, the style list that
 * the cells name their styles by, and the workbook.
 */
public class TemplateExporter {

    public void export(OutputStream out, ReportTemplate template) throws Exception {
        // A lone report is cloned into a new WorkBook, so the caller's report is not handed to it.
        WorkBook workBook = template instanceof WorkBook ? (WorkBook) template
                : new WorkBook((Report) ((Report) template).clone());
        Thread thread = Thread.currentThread();
        // Clears any list left on this thread, so indexes start from the first style of this file.
        SynchronizedStyleList.removeSynchronizedStyleList(thread);
        SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedStyleList(thread);
        try {
            // The styles are listed first, so that the reader knows them when it meets the cells.
            for (int i = 0; i < workBook.getReportCount(); i++) {
                Report report = workBook.getReport(i);
                for (Iterator it = report.cellIterator(); it.hasNext();) {
                    // The returned index is not needed here; the call is made only so that the
                    // style enters the list.
                    styleList.indexOfStyle(((CellElement) it.next()).getStyle());
                }
                for (Iterator it = report.floatIterator(); it.hasNext();) {
                    styleList.indexOfStyle(((FloatElement) it.next()).getStyle());
                }
            }
            XMLPrintWriter writer = XMLPrintWriter.create(out);
            writer.startTAG("WorkBook");
            writer.startTAG("Version").textNode("6.5").end();
            writer.startTAG("XMLVersion").textNode(String.valueOf(SynchronizedVersion.current_version)).end();
            writer.startTAG("StyleList");
            for (int i = 0; i < styleList.size(); i++) {
                ReportXMLUtils.writeFullStyle(writer, styleList.getStyle(i));
            }
            writer.end();
            workBook.writeXML(writer);
            writer.end();
            // The writer is flushed, not closed, so the stream stays with the caller.
            writer.flush();
        } finally {
            // The list is removed even when writing fails, so the next export on this thread
            // starts clean.
            SynchronizedStyleList.removeSynchronizedStyleList(thread);
        }
    }
}
