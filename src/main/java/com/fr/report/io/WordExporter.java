/*
 * Builds a new .docx with one table for each page the iterator gives and a page-break paragraph
 * between tables, never after the last. exportPage sizes the table from the page's row and column
 * ranges and hands each pair of ranges to exportCells. exportCells places the cells of that block,
 * marks their spans with vertical and horizontal merges, and writes their text through setText.
 */
package com.fr.report.io;

import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes the pages into a Word document (.docx): one table a page holding the text of the
 * page's cells, merged cells merged within the page, and a page break between pages.
 */
public class WordExporter implements Exporter {

    public void export(OutputStream out, ReportTemplate template) throws Exception {
        export(out, template.generateReportPageIterator());
    }

    public void export(OutputStream out, PageIterator pageIterator) throws Exception {
        XWPFDocument document = new XWPFDocument();
        // first is false from the second page on, so a break only goes between pages.
        for (boolean first = true; pageIterator.hasNext(); first = false) {
            if (!first) {
                document.createParagraph().createRun().addBreak(BreakType.PAGE);
            }
            exportPage(document, pageIterator.next());
        }
        document.write(out);
    }

    private static void exportPage(XWPFDocument document, ReportPage page) {
        Report report = page.getReport();
        // The page's rows and columns come as from/to ranges of report indexes, with to exclusive,
        // shown one after another.
        FT[] rows = page.getRowFTs();
        FT[] columns = page.getColumnFTs();
        // The table holds as many rows and columns as the ranges hold in all, at least one of
        // each. Row ranges [0,3) and [10,15) give 8 table rows, and table row 3 is report row 10.
        XWPFTable table = document.createTable(Math.max(1, count(rows)), Math.max(1, count(columns)));
        int top = 0;
        for (int r = 0; r < rows.length; r++) {
            int left = 0;
            for (int c = 0; c < columns.length; c++) {
                // top and left are where this block starts in the table: the summed lengths of the
                // earlier ranges.
                exportCells(table, report, rows[r], columns[c], top, left);
                left += columns[c].getTo() - columns[c].getFrom();
            }
            top += rows[r].getTo() - rows[r].getFrom();
        }
    }

    private static int count(FT[] fts) {
        int count = 0;
        for (int i = 0; i < fts.length; i++) {
            count += fts[i].getTo() - fts[i].getFrom();
        }
        return count;
    }

    /**
     * The cells meeting a block of rows and columns whose first table row is top and first table
     * column is left, cut to the block: the text at the first place of each, the rest merged.
     */
    private static void exportCells(XWPFTable table, Report report, FT rows, FT columns, int top, int left) {
        // An empty range holds nothing to place.
        if (rows.getTo() <= rows.getFrom() || columns.getTo() <= columns.getFrom()) {
            return;
        }
        Iterator it = report.intersect(columns.getFrom(), rows.getFrom(),
                columns.getTo() - columns.getFrom(), rows.getTo() - rows.getFrom());
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            // The cell's span is cut to the block. A cell at row 8 spanning 4 rows, in a block
            // [10,15), covers rows 10 and 11, so row1 is 10 and row2 is 12.
            int row1 = Math.max(ce.getRow(), rows.getFrom());
            int row2 = Math.min(ce.getRow() + ce.getRowSpan(), rows.getTo());
            int column1 = Math.max(ce.getColumn(), columns.getFrom());
            int column2 = Math.min(ce.getColumn() + ce.getColumnSpan(), columns.getTo());
            for (int r = row1; r < row2; r++) {
                for (int c = column1; c < column2; c++) {
                    // Report indexes become table indexes by moving them to the block's start in
                    // the table.
                    XWPFTableCell cell = table.getRow(top + r - rows.getFrom()).getCell(left + c - columns.getFrom());
                    // Existing cell properties are reused, so vertical and horizontal merge marks
                    // land on the same element.
                    CTTcPr pr = cell.getCTTc().isSetTcPr() ? cell.getCTTc().getTcPr() : cell.getCTTc().addNewTcPr();
                    // Only a span still over one row after cutting is merged, with RESTART on its
                    // first row and CONTINUE below it.
                    if (row2 - row1 > 1) {
                        pr.addNewVMerge().setVal(r == row1 ? STMerge.RESTART : STMerge.CONTINUE);
                    }
                    if (column2 - column1 > 1) {
                        pr.addNewHMerge().setVal(c == column1 ? STMerge.RESTART : STMerge.CONTINUE);
                    }
                    // A cell cut across two blocks is merged within each piece and shows its text
                    // in each.
                    if (r == row1 && c == column1) {
                        setText(cell, CSVExporter.cellText(ce));
                    }
                }
            }
        }
    }

    /**
     * The text in the cell's paragraph, a line break for each line break of the text.
     */
    private static void setText(XWPFTableCell cell, String text) {
        // The pattern tries \r\n before a lone \n or \r, so a Windows line end counts as one
        // break. Limit -1 keeps trailing empty lines, so "a\n" gives "a" and "" and ends in a
        // break.
        String[] lines = text.split("\r\n|\n|\r", -1);
        // All lines go into one run in the cell's first paragraph, separated by line breaks rather
        // than new paragraphs.
        XWPFRun run = cell.getParagraphs().get(0).createRun();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                run.addBreak();
            }
            run.setText(lines[i]);
        }
    }
}
