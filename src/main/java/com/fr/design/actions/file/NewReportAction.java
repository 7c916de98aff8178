/*
 * File-menu action, bound to Ctrl+R and mnemonic R, that opens a new empty WorkSheet in the
 * designer frame.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.report.WorkSheet;

import java.awt.Event;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * 新建报表
 */
public class NewReportAction extends UpdateAction {

	/**
	 * 构造函数
	 */
	public NewReportAction() {
		this.setName(Inter.getLocText("M-New_Report"));
		this.setMnemonic('R');
		this.setSmallIcon(
				BaseUtils.readIcon("/com/fr/design/images/m_file/new.png")
		);
		// The accelerator joins the character R with the Ctrl mask, so Ctrl+R triggers a new
		// report.
		this.setAccelerator(KeyStroke.getKeyStroke('R', Event.CTRL_MASK));
	}

	/**
	 * 激活
	 * @param evt 事件
	 */
	public void actionPerformed(ActionEvent evt) {
		
		// Each invocation creates a fresh WorkSheet, so every new report starts empty and
		// independent.
		DesignerContext.getDesignerFrame().newReport(new WorkSheet());
	}

}
