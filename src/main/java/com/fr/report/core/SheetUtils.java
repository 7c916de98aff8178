/*
 * Fills in the default left and up parents of a sheet's cells. calculateDefaultParent walks every
 * cell and, for each one, calls nearestParent twice: once to scan left along the cell's row and
 * once to scan up its column. Each scan takes the first other cell whose expand direction matches.
 * A cell's parent is overwritten only where its expand attribute still marks that parent as
 * default.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.CellElementAttribute;

import java.util.Iterator;

/**
 * Helpers on the cells of a sheet.
 */
public class SheetUtils {

    private static final byte TOP_TO_BOTTOM = 0;
    private static final byte LEFT_TO_RIGHT = 1;

    private SheetUtils() {
    }

    /**
     * Sets the parents of the cells whose parents are left to the default: the left parent is
     * the nearest cell to the left in the cell's first row that expands top to bottom, the up
     * parent the nearest cell above in its first column that expands left to right; null when
     * there is none.
     */
    public static void calculateDefaultParent(Report report) {
        for (Iterator it = report.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            // A cell without expand attributes gets them only when it has a parent.
            CellExpandAttr expand = expandAttr(ce);
            // For a cell at column 3, row 5, the left scan visits (2,5), (1,5) and (0,5), and the
            // up scan visits (3,4) down to (3,0).
            ColumnRow left = nearestParent(report, ce, -1, 0, TOP_TO_BOTTOM);
            ColumnRow up = nearestParent(report, ce, 0, -1, LEFT_TO_RIGHT);
            if (expand == null && (left != null || up != null)) {
                expand = ce.getCellExpandAttr();
            }
            if (expand != null && expand.isLeftParentDefault()) {
                expand.setLeftParentColumnRow(left);
            }
            if (expand != null && expand.isUpParentDefault()) {
                expand.setUpParentColumnRow(up);
            }
        }
    }

    private static CellExpandAttr expandAttr(CellElement ce) {
        return (CellExpandAttr) ce.getAttribute(CellElementAttribute.EXPAND);
    }

    private static ColumnRow nearestParent(Report report, CellElement ce, int dc, int dr, byte direction) {
        int col = ce.getColumn() + dc;
        int row = ce.getRow() + dr;
        // The first step is taken before the loop test, so the cell's own position is never
        // examined. The scan ends once either coordinate drops below 0.
        for (; col >= 0 && row >= 0; col += dc, row += dr) {
            CellElement parent = report.getCellElement(col, row);
            // Only a neighbour with expand attributes in the wanted direction counts; any other is
            // passed over and the scan goes on.
            if (parent != null && parent != ce && expandAttr(parent) != null && expandAttr(parent).getDirection() == direction) {
                return ColumnRow.valueOf(parent.getColumn(), parent.getRow());
            }
        }
        return null;
    }
}
