/*
 * Clears repeated header and footer row ranges in the report's page attributes when the first row
 * index of the single selected rectangle matches either end of a range. Header and footer are
 * checked separately, so one row can clear both. A match resets both ends of that range to -1.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.base.core.list.IntList;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GridUtils;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;

import java.util.EventObject;

/**
 * 取消设置重复的表头表尾行
 *
 */
public class CancleColumnAction extends AbstractColumnRowAction {
    public CancleColumnAction() {
        super();

        this.setName(Inter.getLocText("Cancle_Repeat_Attributes"));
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
        Report report = reportPane.getEditingReport();
        GridSelection gridSelection = reportPane.getGridSelection();

        // Only a single selected rectangle is handled; a selection with several rectangles returns
        // false without changes.
        if (gridSelection.getCellRectangleCount() != 1) {
            return false;
        }

        IntList columnIndexes = GridUtils.getGridSelectionRowIndex(gridSelection);
        if (report.getReportPageAttr() == null) {
			return false;
        } 
        ReportPageAttr reportPageAttr = report.getReportPageAttr();
        int columnNo = columnIndexes.get(0);
        // Example: with header rows 2 to 4, a selection starting at row 4 clears the header to -1
        // and -1, while one starting at row 3 changes nothing, because only the two ends are
        // compared. The method returns true even when nothing matched.
        if ((columnNo == reportPageAttr.getRepeatHeaderRowFrom())
                || (columnNo == reportPageAttr.getRepeatHeaderRowTo())) {
			reportPageAttr.setRepeatHeaderRowFrom(-1);
			reportPageAttr.setRepeatHeaderRowTo(-1);
		}
        if ((columnNo == reportPageAttr.getRepeatFooterRowFrom())
                || (columnNo == reportPageAttr.getRepeatFooterRowTo())) {
			reportPageAttr.setRepeatFooterRowFrom(-1);
			reportPageAttr.setRepeatFooterRowTo(-1);
		}
        return true;
    }

}
