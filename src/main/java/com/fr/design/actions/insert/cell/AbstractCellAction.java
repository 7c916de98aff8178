/*
 * Base for undoable cell-insert actions: each subclass names the value class it puts into a cell,
 * and this base restores the state around the edited cell after an undo. The undo path first runs
 * the superclass undo. For a data-column insertion on a worksheet it then recomputes default
 * parents. Finally it restarts in-place editing at the selection's edit cell, using the subclass's
 * value class. The action is enabled according to whether a report is present.
 */
package com.fr.design.actions.insert.cell;

import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.core.DesignUtils;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.core.SheetUtils;

import java.util.EventObject;

/**
 * 单元格相关的action父类
 *
 */
public abstract class AbstractCellAction extends UndoableAction {
	
	/**
	 * 当前Action针对的单元格值类型，用于修改表单中的值类型
	 */
    public abstract Class getCellValueClass();

    /**
     * executeAction(EventObject evt)
     * @param evt 当前Action引发事件
     */
    public boolean executeAction(EventObject evt) {
        if (getReportPane() == null) {
            return false;
        }

        return false;
    }

    /**
     * ExecuteUndoAction(EventObject evt)
     */
    protected void executeUndoAction(EventObject evt) {
        // The superclass undo runs first, so the parent recalculation and the restarted editor
        // both see the restored report.
        super.executeUndoAction(evt);

        ReportPane reportPane = getReportPane();

        if (reportPane == null) {
            return;
        }
        //目前只有列单元格要做赋值的工作
        Report report = reportPane.getEditingReport();
        if ((report != null) && (report instanceof WorkSheet)) {
            WorkSheet workSheet = (WorkSheet) report;
            // Only the data-column subclass needs its parent links recomputed after undo; other
            // cell actions skip this step.
            if (this instanceof DSColumnCellAction) {
                SheetUtils.calculateDefaultParent(workSheet);
            }
        }

        GridSelection gridSelection = reportPane.getGridSelection();
        if (gridSelection == null) {
            return;
        }
        //恢复原来的编辑模式
        DesignUtils.gridStartCellEditingAt(reportPane.getGrid(), gridSelection.getEditRectangle().x, gridSelection.getEditRectangle().y, this.getCellValueClass());
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
