/*
 * Undoable action that inserts empty rows at the selected cell rows of the report being edited. It
 * accepts only a cell selection and sorts the selection's rectangles by top row. It then inserts,
 * for each rectangle, the rows it covers up to the next one's top, and for the last rectangle its
 * full height. Each index is offset by the rows already added.
 */
package com.fr.design.actions.insert;

import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.report.Report;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * 插入行
 */
public class RowsAction extends UndoableAction {

    /**
     * 构造函数
     */
    public RowsAction() {
        this.setName(Inter.getLocText("M_Insert-Rows"));
        this.setMnemonic('R');
    }

    /**
     * 跟着选择区域设计属性
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getEditingReport();
        GridSelection gSelection = reportPane.getGridSelection();

        // 只处理单元格选择(类型0)
        if (gSelection == null ||
                gSelection.getType() != 0) {
            return false;
        }

        //对cell排下序,y小的排在原矩形索引小的地方
        for (int i = 0; i < gSelection.getCellRectangleCount(); i++) {
            // The swaps copy coordinates with setRect, so the selection's own rectangles end up
            // ordered by y.
            for (int j = i; j < gSelection.getCellRectangleCount(); j++) {

                if (gSelection.getCellRectangle(j).y < gSelection.getCellRectangle(i).y) {
                    Rectangle k = new Rectangle(gSelection.getCellRectangle(i));
                    gSelection.getCellRectangle(i).setRect(gSelection.getCellRectangle(j));
                    gSelection.getCellRectangle(j).setRect(k);
                }
            }
        }

        int addRowCount = 0;
        //每个矩形只插入到下一个矩形起始行为止的行数
        for (int i = 0; i < gSelection.getCellRectangleCount() - 1; i++) {
            Rectangle curRect = gSelection.getCellRectangle(i),
                    nextRect = gSelection.getCellRectangle(i + 1);
            // Example: rectangles at y=1 height 4 and at y=3 height 1. The first adds min(5, 3) -
            // 1 = 2 rows, at 1 and 2, and leaves the overlap to the next rectangle.
            int topRow = curRect.y,  //要修改的区域上边界
                    curNeedAdd = Math.min(curRect.y + curRect.height, nextRect.y) - topRow;
            while (curNeedAdd-- > 0) {
                report.insertRow(topRow + addRowCount++);
            }
        }

        //最下方矩形插入与其高度相同的行数
        Rectangle cur = gSelection.getLastCellRectangle();
        int endInsertRow = cur.y + cur.height, beginInsertRow = cur.y;
        // Runs height times. In the example, the last rectangle has moved to 3 + 2 = 5 and gets
        // one row at 5.
        while (--endInsertRow >= beginInsertRow) {
            report.insertRow(beginInsertRow + addRowCount++);
        }
        return true;
    }

    @Override
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
