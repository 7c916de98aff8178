/*
 * Undoable action that pushes the last-named selected float element to the bottom of the editing
 * report's stacking order, enabled by the shared ordering base class.
 */
package com.fr.design.actions.edit.order;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import java.util.EventObject;

/**
 * 置后 浮动元素z轴最小
 */
public class SendFloatElementToBackAction extends
		AbstractFloatElementOrderAction {
	public SendFloatElementToBackAction() {
		this.setName(Inter.getLocText("M_Edit-Send_to_Back"));
		this.setMnemonic('K');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_edit/sendToBack.png")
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
		// The action reports failure unless the selection is a float-element selection, type 1.
		if (s.getType() != 1) {
			return false;
		}
		Report report = editingReportPane.getEditingReport();
		// Only the final selected name is used; with names p, q, r the count is 3, so index 2
		// picks r.
		report.sendFloatElementToBack(report.getFloatElement(s
				.getFloatName(s.getFloatNameCount() - 1)));
		return true;
	}

}
