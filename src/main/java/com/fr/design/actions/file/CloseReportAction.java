/*
 * File-menu action that asks the designer frame to close one report; update enables it only while
 * a report is open.
 */
package com.fr.design.actions.file;

import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;

import java.awt.event.ActionEvent;

/**
 * 关闭报表
 */
public class CloseReportAction extends ReportAction {
	public CloseReportAction() {
		this.setName(Inter.getLocText("M-Close_Report"));
		this.setMnemonic('C');
	}

	/**
	 * 激活
	 * @param e 事件
	 */
	public void actionPerformed(ActionEvent e) {
		// No null check is made here; the report-present check in update is what gates this call.
		DesignerContext.getDesignerFrame().closeOneReport();
	}

	/**
	 * 更新
	 */

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
