/*
 * Provides the "Save As" menu command for the report being edited. The designer frame performs the
 * save-as only after saveReportParameterAttr succeeds, and the action disables itself when the
 * save-as reports success. update sets the enabled state from
 * ActionUtils.checkContainReportEnabled.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;

import java.awt.event.ActionEvent;

public class SaveAsReportAction extends ReportAction {

	public SaveAsReportAction() {
		this.setName(Inter.getLocText("M-Save_As") + "...");
		this.setMnemonic('A');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/saveAs.png"));
	}

	/**
	 * 执行动作命令
	 * 
	 * @param evt 动作命令
	 */
	public void actionPerformed(ActionEvent evt) {
		DesignerFrame df = DesignerContext.getDesignerFrame();
		// If the parameter step fails, the action stops before any dialog or save takes place.
		if (!saveReportParameterAttr()) {
			return;
		}
		// Disabling happens only when saveAsReport returns true; a cancelled or failed save-as
		// leaves the action enabled.
		if (df.saveAsReport()) {
			this.setEnabled(false);
		}

	}

	public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
