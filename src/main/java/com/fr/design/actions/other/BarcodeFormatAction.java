/*
 * Opens a BarCodePane filled from the edited cell and, on OK, sets a new BarcodePresent on every
 * selected cell. It returns true only after cells were changed, so UndoableAction marks the
 * template changed only then. No report, a non-cell selection or a cancelled dialog each return
 * false and change nothing.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.core.GridUtils;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.format.BarCodePane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.BarcodePresent;

import javax.swing.SwingUtilities;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.List;

/**
 * Formats the selected cells as barcodes (a BarcodePresent of the attributes the BarCodePane
 * gives), starting from the barcode of the edited cell.
 */
public class BarcodeFormatAction extends UndoableAction {

    public BarcodeFormatAction() {
        this.setName(Inter.getLocText("BarCodeD-Define_BarCode"));
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getReportPane();
        // Any selection type other than CELL returns false before a dialog opens.
        if (reportPane == null || reportPane.getGridSelection().getType() != GridSelection.CELL) {
            return false;
        }
        GridSelection selection = reportPane.getGridSelection();
        Report report = reportPane.getEditingReport();
        BarCodePane pane = new BarCodePane();
        Rectangle edit = selection.getEditRectangle();
        CellElement edited = report.getCellElement(edit.x, edit.y);
        // An empty edit cell, or one without a barcode, starts from a fresh BarcodeAttr.
        pane.populate(edited != null && edited.getPresent() instanceof BarcodePresent
                ? ((BarcodePresent) edited.getPresent()).getBarcodeAttr() : new BarcodeAttr());
        BasicDialog dialog = pane.showWindow(SwingUtilities.getWindowAncestor(reportPane), pane.getDialogTitle(),
                pane.getDialogWidth(), pane.getDialogHeight());
        dialog.setVisible(true);
        // The dialog's result is read once setVisible returns; anything but OK leaves the cells
        // untouched.
        if (dialog.getReturnValue() != BaseDialog.OK_OPTION) {
            return false;
        }
        BarcodeAttr attr = pane.update();
        // The one attr from pane.update() goes to the BarcodePresent of every selected cell.
        List cells = GridUtils.getSelectedCellElements(report, selection);
        for (int i = 0; i < cells.size(); i++) {
            ((CellElement) cells.get(i)).setPresent(new BarcodePresent(attr));
        }
        reportPane.repaint();
        return true;
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
