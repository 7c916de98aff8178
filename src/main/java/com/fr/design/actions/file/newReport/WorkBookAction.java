/*
 * Opens a new workbook with one empty sheet in the designer, from the menu or with Ctrl+N. There
 * is no dialog or wizard, and nothing is saved.
 */
package com.fr.design.actions.file.newReport;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class WorkBookAction extends UpdateAction{
	
	// 构造函数
	public WorkBookAction(){
		this.setName(Inter.getLocText("M-New_WorkBook"));
		this.setMnemonic('N');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/report/workBook.png"));
		this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
	}
	
	/**
     * 执行动作命令
     *
     * @param e 动作命令
     */
	public void actionPerformed(ActionEvent e) {
		// Each call creates a fresh WorkBook and WorkSheet, so repeated use opens separate,
		// independent templates.
		DesignerContext.getDesignerFrame().newReport(new WorkBook(new WorkSheet()));
	}

}
