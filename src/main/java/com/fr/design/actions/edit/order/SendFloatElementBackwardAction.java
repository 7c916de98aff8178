/*
 * Undoable action that moves the last-named selected float element one step back in the editing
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
 * 降低浮动元素索引顺序, 减小z轴坐标
 */
public class SendFloatElementBackwardAction extends
		AbstractFloatElementOrderAction {
	public SendFloatElementBackwardAction() {
		this.setName(Inter.getLocText("M_Edit-Send_Backward"));
		this.setMnemonic('B');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_edit/sendBackward.png")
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
		// A non-float selection returns false before the report is read, leaving the element order
		// as it was.
		if (s.getType() != 1) {
			return false;
		}
		Report report = editingReportPane.getEditingReport();
		// Looks up the element by the name at index count minus one; with one selected name the
		// count is 1 and index 0 is used.
		report.sendFloatElementBackward(report.getFloatElement(s
				.getFloatName(s.getFloatNameCount() - 1)));

		return true;
	}
}
