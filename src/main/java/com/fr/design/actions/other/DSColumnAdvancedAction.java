/*
 * Undoable action behind the data-column Advanced dialog. It loads the settings of the selection's
 * edit cell into the advanced pane. On OK it writes the pane's settings into every cell of every
 * selected rectangle. On a worksheet, default parents are recomputed before the pane is populated.
 * The action is disabled, and executeAction returns false, when the selection type is 1, which
 * marks a float-element selection; update also disables it for any report that is not a worksheet.
 */
package com.fr.design.actions.other;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.insert.dscolumn.DSColumnAdvancedPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.core.SheetUtils;

import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 单元格属性对话框
 *
 */
public class DSColumnAdvancedAction extends UndoableAction {

    /**
     * 构造函数
     */
    public DSColumnAdvancedAction() {
        super();

        this.setName(Inter.getLocText("Advanced"));
        this.setMnemonic('A');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/expand/cellAttr.gif"));
    }

    /**
     * executeAction(EventObject evt)
     * @param evt 当前Action引发事件
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getReportPane();
        if (reportPane == null) {
            return false;
        }
        GridSelection gridSelection = reportPane.getGridSelection();

        // 类型1为浮动元素选区
        if (gridSelection.getType() == 1) {
            return false;
        }

        DSColumnAdvancedPane cellElementPane = new DSColumnAdvancedPane();
        // The dialog is created with a 560 by 400 size but shown only after populate, so it opens
        // with the edit cell's values.
        final BasicDialog cellDialog = cellElementPane.showWindow(SwingUtilities.getWindowAncestor(reportPane), Inter.getLocText("Advanced"), 560, 400);
        CellElement cellElement = null;
        Rectangle selectionArea = gridSelection.getEditRectangle();
        int startColumn = selectionArea.x;
        int startRow = selectionArea.y;

        Report editingReport = reportPane.getEditingReport();
        // Only the top-left cell of the edit rectangle seeds the pane, and it may be null when
        // that position holds no cell element.
        cellElement = editingReport.getCellElement(startColumn, startRow);
        if (editingReport instanceof WorkSheet) {
            WorkSheet workSheet = (WorkSheet) editingReport;
            // Parents are recalculated before populate so that the pane reads current default
            // parent relations for the cell.
            SheetUtils.calculateDefaultParent(workSheet);
        }
        cellElementPane.populate(reportPane.getEditingReport(), cellElement);
        cellDialog.setVisible(true);

        // OK_OPTION means confirmed; any other value leaves every cell untouched.
        if (cellDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            for (int i = 0; i < gridSelection.getCellRectangleCount(); i++) {
                Rectangle cellRectangle = gridSelection.getCellRectangle(i);

                // Despite the variable names, the outer loop walks the rectangle's height, so it
                // indexes rows, and the inner loop walks its width, so it indexes columns.
                // startColumn and startRow are reused as absolute coordinates. Example: a
                // rectangle with x 2, y 3, width 2 and height 1 visits (2,3) and then (3,3).
                for (int col = 0; col < cellRectangle.height; col++) {
                    for (int row = 0; row < cellRectangle.width; row++) {
                        startColumn = row + cellRectangle.x;
                        startRow = col + cellRectangle.y;

                        cellElement = editingReport.getCellElement(startColumn, startRow);
                        // An empty position first gets a new cell added to the report, so every
                        // selected position ends up carrying the dialog's settings.
                        if (cellElement == null) {
                            cellElement = new DefaultCellElement(startColumn, startRow);
                            editingReport.addCellElement(cellElement);
                        }

                        cellElementPane.update(cellElement);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * 刷新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);

        // The extra checks run only when the shared report check left the action enabled, and they
        // can only turn it off.
        if (isEnabled()) {
            ReportPane reportPane = getReportPane();
            if (!(reportPane.getEditingReport() instanceof WorkSheet)) {
                setEnabled(false);
                return;
            }
            GridSelection gridSelection = reportPane.getGridSelection();
            if (gridSelection.getType() == 1) {
                setEnabled(false);
            }
        }
    }
}
