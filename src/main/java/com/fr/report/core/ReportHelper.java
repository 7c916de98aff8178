/*
 * Clears cached formula results in a sheet or a whole workbook, and finds the cell where a float
 * element's bottom-right corner lands.
 */
package com.fr.report.core;

import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;

import java.awt.Point;
import java.util.Iterator;

/**
 * Helpers on reports and their cells.
 */
public class ReportHelper {

    private ReportHelper() {
    }

    /**
     * Forgets the results of the formulas of the cells, in a sheet or in every sheet of a
     * workbook, so that they are evaluated again.
     */
    public static void clearFormulaResult(ReportTemplate template) {
        if (template instanceof WorkBook) {
            WorkBook book = (WorkBook) template;
            for (int i = 0; i < book.getReportCount(); i++) {
                // Each sheet of the workbook goes through the Report branch; any other kind of
                // template is left untouched.
                clearFormulaResult(book.getReport(i));
            }
        } else if (template instanceof Report) {
            for (Iterator it = ((Report) template).cellIterator(); it.hasNext();) {
                Object value = ((CellElement) it.next()).getValue();
                // A null result makes the cell evaluator in ScriptUtils run the formula again the
                // next time the cell is read.
                if (value instanceof Formula) {
                    ((Formula) value).setResult(null);
                }
            }
        }
    }

    /**
     * Where the float element ends: [0] is the last column (x) and the last row (y) it covers,
     * [1] how far (in pixels) its right and bottom edges reach into that column and row.
     */
    public static Point[] calculateLastColumnAndRowOfFloatElement(Report report, FloatElement floatElement) {
        int column = floatElement.getColumn();
        int x = floatElement.getLeftDistance() + floatElement.getWidth();
        // Walks right through the column widths. For example, widths of 80 with a left distance of
        // 30 and a width of 150 give 180, then 100, then 20, two columns on. The strict comparison
        // keeps an edge that exactly fills a column in that column, with an offset equal to its
        // width.
        while (x > report.getColumnWidth(column)) {
            x -= report.getColumnWidth(column);
            column++;
        }
        int row = floatElement.getRow();
        int y = floatElement.getTopDistance() + floatElement.getHeight();
        // Rows are walked the same way, using row heights from the element's row and top distance.
        while (y > report.getRowHeight(row)) {
            y -= report.getRowHeight(row);
            row++;
        }
        // The first point is the last column and row covered; the second holds the offsets into
        // them.
        return new Point[]{new Point(column, row), new Point(x, y)};
    }
}
