/*
 * Turns a grid selection, a list of cell rectangles, into the distinct column or row indexes it
 * spans, or into the cell elements it covers. Both walks go rectangle by rectangle in the
 * selection's order. The cell walk also adds a new empty cell to the report for each place that
 * has none, so calling it changes the report.
 */
package com.fr.cell.core;

import com.fr.base.core.list.IntList;
import com.fr.cell.GridSelection;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns, rows and cells that a selection covers.
 */
public class GridUtils {

    private GridUtils() {
    }

    /**
     * The selected columns in the order their rectangles give them, each once.
     */
    public static IntList getGridSelectionColumnIndex(GridSelection selection) {
        return indexes(selection, false);
    }

    public static IntList getGridSelectionRowIndex(GridSelection selection) {
        return indexes(selection, true);
    }

    /**
     * For columns the range is x and width; for rows it is y and height. Each index not yet listed
     * is appended. For rectangles at x=2 width 3 and x=3 width 4, the result is 2, 3, 4, 5, 6. A
     * selection with no rectangles gives an empty list.
     */
    private static IntList indexes(GridSelection selection, boolean rows) {
        IntList list = new IntList();
        for (int i = 0; i < selection.getCellRectangleCount(); i++) {
            Rectangle rect = selection.getCellRectangle(i);
            int from = rows ? rect.y : rect.x;
            int size = rows ? rect.height : rect.width;
            for (int index = from; index < from + size; index++) {
                if (!list.contain(index)) {
                    list.add(index);
                }
            }
        }
        return list;
    }

    /**
     * The cell of each selected place, row by row; an empty place gets a new cell in the report.
     */
    public static List getSelectedCellElements(Report report, GridSelection selection) {
        List cells = new ArrayList();
        for (int i = 0; i < selection.getCellRectangleCount(); i++) {
            Rectangle r = selection.getCellRectangle(i);
            for (int row = r.y; row < r.y + r.height; row++) {
                for (int column = r.x; column < r.x + r.width; column++) {
                    CellElement ce = report.getCellElement(column, row);
                    if (ce == null) {
                        ce = new DefaultCellElement(column, row);
                        report.addCellElement(ce);
                    }
                    // Places shared by overlapping rectangles are added once for each rectangle
                    // that covers them.
                    cells.add(ce);
                }
            }
        }
        return cells;
    }
}
