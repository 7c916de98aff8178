/*
 * Places cells with expand directions 0 and 1 next to cells with direction 2. It then runs
 * calculateDefaultParent over the sheet and reads back each cell's left and up parent.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The default parents: the nearest top-to-bottom cell to the left, the nearest left-to-right
 * cell above.
 */
public class SheetUtilsTest {

    private static DefaultCellElement cell(WorkSheet sheet, int col, int row, int direction) {
        DefaultCellElement ce = new DefaultCellElement(col, row, "v");
        ce.getCellExpandAttr().setDirection((byte) direction);
        sheet.addCellElement(ce);
        return ce;
    }

    @Test
    public void defaultParents() {
        WorkSheet sheet = new WorkSheet();
        cell(sheet, 0, 1, 0);                       // A2 expands down
        cell(sheet, 1, 0, 1);                       // B1 expands right
        // B2 sits right of A2 and under B1, so it gets both as parents.
        DefaultCellElement b2 = cell(sheet, 1, 1, 2);
        DefaultCellElement c2 = cell(sheet, 2, 1, 2);
        DefaultCellElement d2 = cell(sheet, 3, 1, 2);
        d2.getCellExpandAttr().setLeftParentDefault(false); // a chosen "no left parent" stays
        DefaultCellElement a3 = cell(sheet, 0, 2, 2);
        SheetUtils.calculateDefaultParent(sheet);

        assertEquals(ColumnRow.valueOf("A2"), b2.getCellExpandAttr().getLeftParentColumnRow());
        assertEquals(ColumnRow.valueOf("B1"), b2.getCellExpandAttr().getUpParentColumnRow());
        assertEquals(ColumnRow.valueOf("A2"), c2.getCellExpandAttr().getLeftParentColumnRow());
        // B2 lies between C2 and A2, but its direction is 2, so the search passes over it to A2;
        // nothing stands above C2 in column C.
        assertNull(c2.getCellExpandAttr().getUpParentColumnRow());
        assertNull(d2.getCellExpandAttr().getLeftParentColumnRow());
        // A3 has no cell to its left, and A2 above it expands down rather than right, so A3 has
        // neither parent.
        assertNull(a3.getCellExpandAttr().getLeftParentColumnRow());
        assertNull(a3.getCellExpandAttr().getUpParentColumnRow());
    }
}
