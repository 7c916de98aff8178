/*
 * File-menu action that switches the report frame being edited into design mode. It is enabled by
 * the shared report-present check and does nothing when no report frame is being edited.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.JReportInternalFrame;

import java.awt.event.ActionEvent;

/**
 * 设计报表
 */
public class DesignReportAction extends ReportAction {
	public DesignReportAction() {
		// The localized label gets "(D)" appended so the shown text matches the D mnemonic set
		// next.
		this.setName(Inter.getLocText("Template-Design") + "(D)");
		this.setMnemonic('D');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_file/design.png")
		);
	}

	/**
	 * 激活
	 * @param e 事件
	 */
	public void actionPerformed(ActionEvent e) {
		JReportInternalFrame editingFrame = DesignUtils.getEditingReportFrame();
		// With no report frame being edited, the click is ignored instead of failing.
		if (editingFrame == null) {
			return;
		}
		editingFrame.designReport();
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
