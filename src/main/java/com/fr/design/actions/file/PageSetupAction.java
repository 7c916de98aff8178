/*
 * Undoable action that shows the page setup dialog for the editing report. The dialog is filled
 * from the report and writes back only when closed with OK, so the return value says whether
 * anything changed.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.dialog.PageSetupDialog;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * 页面设置
 */
public class PageSetupAction extends UndoableAction {
	public PageSetupAction() {
		this.setName(Inter.getLocText("M-Page_Setup") + "...");
		this.setMnemonic('u');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_file/pageSetup.png")
		);
	}

	/**
	 * 激活
	 * @param evt 事件
	 * @return 执行成功返回真
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane ePane = this.getReportPane();
		if (ePane == null) {
			return false;
		}
		Report report = ePane.getEditingReport();
		
		// The dialog is owned by the window that holds the pane, so it appears over that window.
		PageSetupDialog pPane = PageSetupDialog.showWindow(SwingUtilities.getWindowAncestor(ePane));
		pPane.populate(report);
		// populate must run before setVisible so the dialog opens showing the report's current
		// settings.
		pPane.setVisible(true);
		// Only OK copies the dialog values into the report and returns true; cancel or close
		// returns false and leaves the report as it was.
		if (pPane.getReturnValue() == JOptionPane.OK_OPTION) {
			pPane.update(report);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
