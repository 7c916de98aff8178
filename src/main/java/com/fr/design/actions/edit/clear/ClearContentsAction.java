/*
 * Undoable edit action that calls clearContents on the report pane being edited, bound to the
 * Delete key and mnemonic C. Its success is whatever the pane's call returns, and update ties its
 * enabled state to the shared report-present check.
 */
package com.fr.design.actions.edit.clear;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.KeyStroke;

/**
 * 清除内容
 */
public class ClearContentsAction extends UndoableAction {
	public ClearContentsAction() {
		this.setName(Inter.getLocText("M_Edit-Clear_Contents"));
		this.setMnemonic('C');
		// A modifier mask of 0 means a bare Delete key press triggers the action, with no Ctrl or
		// Shift needed.
		this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	}

	/**
	 * 激活
	 * @param evt 事件
	 * @return 成功执行返回真
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane editingReportPane = this.getReportPane();
		// A missing pane yields false, so nothing is cleared and the outcome counts as failed.
		if (editingReportPane == null) {
			return false;
		}
		return editingReportPane.clearContents();
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
