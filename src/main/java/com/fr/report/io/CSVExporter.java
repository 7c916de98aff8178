/*
 * Both export methods turn their input into row and column ranges and hand them to exportCells,
 * which maps the chosen columns to consecutive fields and writes each chosen row as one line,
 * using cellText for the value and quote for escaping. No state is kept between calls. The writer
 * is flushed but not closed, so the output stream stays open for the caller.
 */
package com.fr.report.io;

import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.core.PaintUtils;
import com.fr.report.painter.Painter;

import java.awt.Image;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Writes cells as comma-separated lines (RFC 4180) in UTF-8: one line a row, one field a column,
 * a cell's text at its top left corner. A run template gives the cells of each report up to the
 * last used row and column; a page iterator gives the rows and columns of its pages in order.
 */
public class CSVExporter implements Exporter {

    /**
     * Reports of a workbook follow one another with no separator line, each from its own row 0.
     */
    public void export(OutputStream out, ReportTemplate template) throws Exception {
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        if (template instanceof WorkBook) {
            WorkBook workBook = (WorkBook) template;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                exportReport(writer, workBook.getReport(i));
            }
        } else {
            exportReport(writer, (Report) template);
        }
        writer.flush();
    }

    /**
     * Each page appends its rows; pages whose columns differ give lines with a different number of
     * fields.
     */
    public void export(OutputStream out, PageIterator pageIterator) throws Exception {
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        while (pageIterator.hasNext()) {
            ReportPage page = pageIterator.next();
            exportCells(writer, page.getReport(), page.getRowFTs(), page.getColumnFTs());
        }
        writer.flush();
    }

    private static void exportReport(Writer writer, Report report) throws IOException {
        exportCells(writer, report, new FT[]{new FT(0, report.getRowCount())},
                new FT[]{new FT(0, report.getColumnCount())});
    }

    /**
     * Example: columns FT(2,4) give end 4, fields {-1,-1,0,1} and width 2, so column 3 goes to the
     * second field. With no columns the width is 0 and each row becomes an empty line.
     */
    private static void exportCells(Writer writer, Report report, FT[] rows, FT[] columns) throws IOException {
        // the field of each column of the ranges, -1 for the others
        int end = 0;
        for (int i = 0; i < columns.length; i++) {
            end = Math.max(end, columns[i].getTo());
        }
        int[] fields = new int[end];
        Arrays.fill(fields, -1);
        int width = 0;
        for (int i = 0; i < columns.length; i++) {
            for (int c = columns[i].getFrom(); c < columns[i].getTo(); c++) {
                fields[c] = width++;
            }
        }
        for (int i = 0; i < rows.length; i++) {
            for (int r = rows[i].getFrom(); r < rows[i].getTo(); r++) {
                String[] texts = new String[width];
                // Empty strings, so columns without a cell still give an empty field between
                // commas.
                Arrays.fill(texts, "");
                for (Iterator it = report.getRow(r); it.hasNext();) {
                    CellElement ce = (CellElement) it.next();
                    // Cells past the last range end or outside every range are skipped; a later
                    // cell in the same column overwrites an earlier one.
                    if (ce.getColumn() < end && fields[ce.getColumn()] >= 0) {
                        texts[fields[ce.getColumn()]] = cellText(ce);
                    }
                }
                for (int f = 0; f < width; f++) {
                    if (f > 0) {
                        writer.write(',');
                    }
                    writer.write(quote(texts[f]));
                }
                // CRLF ends every line, the last one too.
                writer.write("\r\n");
            }
        }
    }

    /**
     * A field with a comma, quote or line break goes in quotes, its quotes doubled.
     */
    private static String quote(String text) {
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return text;
        }
        // Example: a"b,c becomes "a""b,c".
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    /**
     * The text a cell shows; none for an image or a painter.
     */
    static String cellText(CellElement ce) {
        Object value = ce.getValue();
        if (value instanceof Image || value instanceof Painter) {
            return "";
        }
        // Any other value gets the text the cell's style would paint.
        return PaintUtils.valueToText(value, ce.getStyle());
    }
}
