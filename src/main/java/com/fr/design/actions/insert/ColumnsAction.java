/*
 * Undoable action that inserts empty columns at the selected cell columns of the report being
 * edited. It accepts only a cell selection and sorts the selection's rectangles by left column. It
 * then inserts, for each rectangle, the columns it covers up to where the next one starts, and for
 * the last rectangle its full width.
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
 * 插入列
 */
public class ColumnsAction extends UndoableAction {

    /**
     * 构造函数
     */
    public ColumnsAction() {
        this.setName(Inter.getLocText("M_Insert-Columns"));
        this.setMnemonic('C');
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
        if (gSelection == null || gSelection.getType() != 0) {
        	return false;
        }
        
        //对cell排下序,x小的排在原矩形索引小的地方
		for (int i = 0; i < gSelection.getCellRectangleCount(); i++) {
			// The inner loop starts at i and swaps coordinates with setRect, so the rectangles
			// inside the selection itself are reordered.
			for (int j = i; j < gSelection.getCellRectangleCount(); j++) {

				if (gSelection.getCellRectangle(j).x < gSelection.getCellRectangle(i).x) {
					Rectangle k = new Rectangle(gSelection.getCellRectangle(i));
					gSelection.getCellRectangle(i).setRect(gSelection.getCellRectangle(j));
					gSelection.getCellRectangle(j).setRect(k);
				}
			}
		}
        

        int addColumnCount = 0;
        //可能选择了不连续的多个区域，每个矩形只插入到下一个矩形起始列为止的列数
        for(int i=0;i<gSelection.getCellRectangleCount() - 1;i++){
        	Rectangle curRect = gSelection.getCellRectangle(i),
        			  nextRect = gSelection.getCellRectangle(i + 1);
        	// Example: rectangles at x=2 width 3 and at x=4 width 2. The first adds min(5, 4) - 2
        	// = 2 columns, at 2 and 3, and leaves the overlap to the next rectangle. A next
        	// rectangle at the same x adds none.
        	int leftColumn = curRect.x,
        		curNeedAdd = Math.min(curRect.x + curRect.width, 
        				nextRect.x) - leftColumn;
        	while(curNeedAdd --> 0){
        		report.insertColumn(leftColumn + addColumnCount++);
        	}
        }
        
    	//最右侧矩形插入与其宽度相同的列数
    	Rectangle cur = gSelection.getLastCellRectangle();
       	int endInsertColumn = cur.x + cur.width, beginInsertColumn = cur.x;
    	// Runs width times, each index shifted by the columns already inserted. In the example,
    	// the last rectangle now starts at 4 + 2 = 6 and gets columns at 6 and 7.
    	while(--endInsertColumn >= beginInsertColumn){
    		report.insertColumn(beginInsertColumn + addColumnCount++);
    	}
        return true;
    }

	public void update(){
		ActionUtils.checkContainReportEnabled(this);
	}
}
