/*
 * File-menu action that starts print preview for the report frame being edited, enabled by the
 * shared report-present check.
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
 * 报表预览
 */
public class PagePreviewAction extends ReportAction {
	public PagePreviewAction() {
		// "(V)" is appended to the localized label to show the v mnemonic set next.
		this.setName(Inter.getLocText("Designer-Preview") + "(V)");
		this.setMnemonic('v');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_file/preview.png")
		);
	}

	/**
	 * 激活
	 * @param e 事件
	 */
	public void actionPerformed(ActionEvent e) {
		JReportInternalFrame editingFrame = DesignUtils.getEditingReportFrame();
		// When no report frame is being edited, preview is skipped without error.
		if (editingFrame == null) {
			return;
		}
		editingFrame.printPreview();
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
