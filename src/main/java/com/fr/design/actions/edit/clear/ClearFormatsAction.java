/*
 * Undoable edit action that calls clearFormats on the report pane being edited, with mnemonic F.
 * The pane's return value is passed back as the result, and update uses the shared report-present
 * check to enable it.
 */
package com.fr.design.actions.edit.clear;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.util.EventObject;

/**
 * 清除格式
 */
public class ClearFormatsAction extends UndoableAction {
	public ClearFormatsAction() {
		this.setName(Inter.getLocText("M_Edit-Clear_Formats"));
		this.setMnemonic('F');
	}

	/**
	 * 激活
	 * @param evt 事件
	 * @return 成功执行返回真
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane editingReportPane = this.getReportPane();
		if (editingReportPane == null) {
			// Returns false early when no report pane is being edited, leaving every cell
			// untouched.
			return false;
		}
		return editingReportPane.clearFormats();
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
