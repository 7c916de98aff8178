/*
 * File-menu action, mnemonic x, that asks the designer frame to exit.
 */
package com.fr.design.actions.file;

import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;

import java.awt.event.ActionEvent;

/**
 * 退出设计器
 */
public class ExitDesignerAction extends UpdateAction {

	public ExitDesignerAction() {
		this.setName(Inter.getLocText("M-Exit"));
		this.setMnemonic('x');
	}

	/**
	 * 激活
	 * @param evt 事件
	 */
	public void actionPerformed(ActionEvent evt) {
		DesignerContext.getDesignerFrame().exit();		
	}
}
