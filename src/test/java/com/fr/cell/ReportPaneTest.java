/*
 * Drives ReportPane on a fresh WorkSheet and checks the sheet afterwards. Text with a leading "="
 * becomes a Formula, and empty text leaves no value. The three clear operations act only on the
 * selected cells, fire the modified listener and report whether anything changed; a selected float
 * element is removed by clearContents. Arrow-style moves shift or extend the selection and stop at
 * the sheet's origin, and Tab reaches the grid's own key listener.
 */
package com.fr.cell;

import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import org.junit.Test;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReportPaneTest {

    /**
     * A style different from DEFAULT_STYLE, so the test can tell whether clearing kept it or reset
     * it.
     */
    private static Style bold() {
        return Style.DEFAULT_STYLE.deriveHorizontalAlignment(4);
    }

    @Test
    public void typingLeadingEqualsMakesFormula() {
        WorkSheet sheet = new WorkSheet();
        ReportPane pane = new ReportPane(sheet, sheet);
        pane.startEditing("=A1+1");
        pane.stopEditing();
        Object value = sheet.getCellValue(0, 0);
        assertTrue(value instanceof Formula);
        assertEquals("=A1+1", ReportPane.getCellText(value));

        pane.setCellText(1, 0, "text");
        assertEquals("text", sheet.getCellValue(1, 0));
        pane.setCellText(1, 0, "");
        // Setting empty text leaves the cell with no value at all rather than an empty string.
        assertNull(sheet.getCellValue(1, 0));
    }

    @Test
    public void clearContentsFormatsAndAll() {
        WorkSheet sheet = new WorkSheet();
        ReportPane pane = new ReportPane(sheet, sheet);
        pane.setCellText(0, 0, "a");
        pane.setCellText(0, 1, "b");
        pane.setCellText(3, 3, "outside");
        sheet.getCellElement(0, 0).setStyle(bold());
        GridSelection selection = new GridSelection();
        // The rectangle covers the cells at (0,0) and (0,1), leaving (3,3) outside the selection.
        selection.addCellRectangle(new Rectangle(0, 0, 1, 2));
        pane.setGridSelection(selection);
        // A one-element array serves as a counter the anonymous listener can change.
        final int[] modified = new int[1];
        pane.addTargetModifiedListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                modified[0]++;
            }
        });

        assertTrue(pane.clearContents());
        // Clearing two cells fires a single modified event.
        assertEquals(1, modified[0]);
        CellElement a = sheet.getCellElement(0, 0);
        assertNull(a.getValue());
        // clearContents removes the value but keeps the style.
        assertEquals(bold(), a.getStyle());
        assertTrue(pane.clearFormats());
        assertEquals(Style.DEFAULT_STYLE, sheet.getCellElement(0, 0).getStyle());
        assertTrue(pane.clearAll());
        // clearAll removes the cell elements themselves, not just their value and style.
        assertNull(sheet.getCellElement(0, 0));
        assertNull(sheet.getCellElement(0, 1));
        assertEquals("outside", sheet.getCellValue(3, 3));
        // With nothing left in the selection, a second clearAll reports no change.
        assertFalse(pane.clearAll());

        FloatElement fe = new FloatElement("float");
        sheet.addFloatElement(fe);
        GridSelection floats = new GridSelection();
        floats.addFloatName(fe.getName());
        // Selecting by float name makes clearContents delete the float element.
        pane.setGridSelection(floats);
        assertTrue(pane.clearContents());
        assertNull(sheet.getFloatElement(fe.getName()));
    }

    @Test
    public void keysMoveAndExtendSelection() {
        WorkSheet sheet = new WorkSheet();
        ReportPane pane = new ReportPane(sheet, sheet);
        pane.moveEditCell(1, 0, false);
        pane.moveEditCell(0, 2, false);
        // From the origin, a move of (1,0) then (0,2) puts the edit cell at (1,2).
        assertEquals(new Rectangle(1, 2, 1, 1), pane.getGridSelection().getEditRectangle());
        pane.moveEditCell(-1, 0, true);
        pane.moveEditCell(0, -1, true);
        // Extending moves keep the edit cell at (1,2) and grow the selection back to a 2 by 2
        // rectangle from (0,1).
        assertEquals(new Rectangle(1, 2, 1, 1), pane.getGridSelection().getEditRectangle());
        assertEquals(new Rectangle(0, 1, 2, 2), pane.getGridSelection().getLastCellRectangle());
        // A move of (-5,-5) without extending stops at (0,0).
        pane.moveEditCell(-5, -5, false);
        assertEquals(new Rectangle(0, 0, 1, 1), pane.getGridSelection().getLastCellRectangle());
        // AWT hands a key to the focus manager before the grid's key listener
        KeyEvent tab = new KeyEvent(pane.getGrid(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t');
        KeyboardFocusManager.getCurrentKeyboardFocusManager().processKeyEvent(pane.getGrid(), tab);
        // The focus manager leaves Tab unconsumed, so the grid can use it.
        assertFalse(tab.isConsumed());
        pane.getGrid().getKeyListeners()[0].keyPressed(tab);
        // Tab on the grid moves the edit cell one column right, from (0,0) to (1,0).
        assertEquals(new Rectangle(1, 0, 1, 1), pane.getGridSelection().getEditRectangle());
    }
}
