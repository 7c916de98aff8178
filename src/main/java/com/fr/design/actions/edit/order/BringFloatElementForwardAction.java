/*
 * Undoable action that moves the last-named selected float element one step forward in the editing
 * report's stacking order. The enabling rule comes from the shared ordering base class.
 */
package com.fr.design.actions.edit.order;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 增大浮动元素索引 即扩大浮动元素z轴坐标
 */
public class BringFloatElementForwardAction extends
		AbstractFloatElementOrderAction {

	public BringFloatElementForwardAction() {
		this.setName(Inter.getLocText("M_Edit-Bring_Forward"));
		this.setMnemonic('F');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_edit/bringForward.png")
		);
	}

	/**
	 * 激活函数
	 * @param evt 事件
	 * @return 执行成功时返回 真
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane editingReportPane = this.getReportPane();
		if (editingReportPane == null) {
			return false;
		}
		GridSelection s = editingReportPane.getGridSelection();
		// The float-selection test is repeated here as well as in update, so a cell selection
		// returns false and leaves the report unchanged.
		if (s.getType() != 1) {
			return false;
		}
		Report report = editingReportPane.getEditingReport();
		// The target is the name at index count minus one; with selected names a, b, c the count
		// is 3, so index 2 picks c.
		report.bringFloatElementForward(report.getFloatElement(s
				.getFloatName(s.getFloatNameCount() - 1)));
		return true;
	}
}
