/*
 * Undoable edit action that calls clearAll on the report pane being edited and reports that call's
 * result. It uses mnemonic A and is enabled or disabled by the shared report-present check in
 * update.
 */
package com.fr.design.actions.edit.clear;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.util.EventObject;

/**
 * 清除所有
 */
public class ClearAllAction extends UndoableAction {
	public ClearAllAction() {
		this.setName(Inter.getLocText("M_Edit-Clear_All"));
		this.setMnemonic('A');
	}

	/**
	 * 激活
	 * @param evt 事件
	 * @return 成功执行返回真
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane editingReportPane = this.getReportPane();
		// With no report pane there is nothing to act on, so false is returned and the pane is
		// never touched.
		if (editingReportPane == null) {
			return false;
		}
		return editingReportPane.clearAll();
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
