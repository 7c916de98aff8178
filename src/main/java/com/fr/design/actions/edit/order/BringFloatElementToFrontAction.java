/*
 * Undoable action that raises the last-named selected float element to the top of the editing
 * report's stacking order. Enabling follows the shared ordering base class.
 */
package com.fr.design.actions.edit.order;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 置前 即浮动元素z轴最大
 */
public class BringFloatElementToFrontAction extends
		AbstractFloatElementOrderAction {
	public BringFloatElementToFrontAction() {
		this.setName(Inter.getLocText("M_Edit-Bring_to_Front"));
		this.setMnemonic('t');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_edit/bringToFront.png")
		);
	}

	/**
	 * 执行函数
	 * @param evt 事件
	 * @return 执行成功时返回真
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane editingReportPane = this.getReportPane();
		if (editingReportPane == null) {
			return false;
		}
		GridSelection s = editingReportPane.getGridSelection();
		// Any selection type other than 1 returns false, so only a float-element selection is
		// reordered.
		if (s.getType() != 1) {
			return false;
		}

		Report report = editingReportPane.getEditingReport();
		// Only the last name in the selection is moved; with two names x and y the count is 2 and
		// index 1 selects y.
		report.bringFloatElementToFront(report.getFloatElement(s
				.getFloatName(s.getFloatNameCount() - 1)));

		return true;
	}
}
