/*
 * Runs grid menu actions on a ReportPane over a fresh WorkSheet. Each action is an anonymous
 * subclass whose getReportPane returns the test's pane, and its actionPerformed is called directly
 * with a null event. Selections come from cells, which marks the top-left cell for editing and
 * adds one rectangle of cells.
 */
package com.fr.design.actions;

import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.edit.order.SendFloatElementToBackAction;
import com.fr.design.actions.other.CancleRowAction;
import com.fr.design.actions.other.ColumnHeadRowAction;
import com.fr.report.FloatElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.core.DSColumn;
import org.junit.Test;

import java.awt.Rectangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The actions of the grid's menus on the pane of a sheet, as the designer runs them.
 */
public class GridActionsTest {

    /**
     * The rectangle starts at the edit cell; for example, cells(1, 0, 3, 1) covers columns 1 to 3
     * of row 0.
     */
    private static GridSelection cells(int column, int row, int columns, int rows) {
        GridSelection selection = new GridSelection();
        selection.setEditBounds(column, row, 1, 1);
        selection.addCellRectangle(new Rectangle(column, row, columns, rows));
        return selection;
    }

    @Test
    public void repeatHeaderColumnsAndTheirCancel() {
        WorkSheet sheet = new WorkSheet();
        final ReportPane pane = new ReportPane(sheet, sheet);
        pane.setGridSelection(cells(1, 0, 3, 1));
        new ColumnHeadRowAction() {
            public ReportPane getReportPane() {
                return pane;
            }
        }.actionPerformed(null);
        // Selecting columns 1 to 3 sets the repeat range to run from 1 to 3.
        assertEquals(1, sheet.getReportPageAttr().getRepeatHeaderColumnFrom());
        assertEquals(3, sheet.getReportPageAttr().getRepeatHeaderColumnTo());

        // the last column of the range cancels it; a column inside would not
        pane.setGridSelection(cells(3, 5, 1, 1));
        new CancleRowAction() {
            public ReportPane getReportPane() {
                return pane;
            }
        }.actionPerformed(null);
        // After the cancel, both ends of the range read -1.
        assertEquals(-1, sheet.getReportPageAttr().getRepeatHeaderColumnFrom());
        assertEquals(-1, sheet.getReportPageAttr().getRepeatHeaderColumnTo());
    }

    @Test
    public void floatElementSentToBack() {
        WorkSheet sheet = new WorkSheet();
        final ReportPane pane = new ReportPane(sheet, sheet);
        FloatElement first = new FloatElement("a");
        FloatElement second = new FloatElement("b");
        pane.getGrid().placeFloatElement(first, 10, 10);
        // The second element is placed last, so before the action it is not the first one the
        // sheet iterates.
        pane.getGrid().placeFloatElement(second, 20, 20);
        GridSelection selection = new GridSelection();
        selection.addFloatName(second.getName());
        pane.setGridSelection(selection);
        new SendFloatElementToBackAction() {
            public ReportPane getReportPane() {
                return pane;
            }
        }.actionPerformed(null);
        // After being sent to the back, the element comes first in the sheet's float order.
        assertEquals(second, sheet.floatIterator().next());
    }

    @Test
    public void dataColumnTypedAsDataSetDotColumn() {
        WorkSheet sheet = new WorkSheet();
        ReportPane pane = new ReportPane(sheet, sheet);
        pane.setGridSelection(cells(2, 1, 1, 1));
        // Starting an edit with DSColumn as the editor type and then stopping it commits
        // "staff.NAME" as a data column of data set staff and column NAME. Its text form adds a
        // leading "=".
        pane.startEditing("staff.NAME", DSColumn.class);
        pane.stopEditing();
        Object value = sheet.getCellValue(2, 1);
        assertTrue(value instanceof DSColumn);
        assertEquals("=staff.NAME", value.toString());
    }
}
