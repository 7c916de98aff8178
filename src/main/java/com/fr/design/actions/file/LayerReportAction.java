/*
 * Toggles the edited worksheet between a layer report and a normal report after asking the user to
 * confirm. Each switch needs a Yes answer, and turning layering on needs a second confirmation
 * when the sheet fails the usability test. update enables the action only for worksheets and sets
 * its label to the opposite of the current state, so one menu entry works both ways.
 */
package com.fr.design.actions.file;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.mainframe.DesignerContext;
import com.fr.report.WorkSheet;
import com.fr.report.core.cal.LayerReport;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * 变为分层报表
 */
public class LayerReportAction extends ReportAction {
	public LayerReportAction() {
		this.setName(Inter.getLocText("Layer_Report"));
	}

	/**
	 * 执行
	 * @param evt 事件
	 */
	public void actionPerformed(ActionEvent evt) {
		ReportPane editingReportPane = this.getEditedReportPane();
		if (editingReportPane == null) {
			return;
		}
		// The cast relies on update having enabled the action only when the editing report is a
		// WorkSheet.
		WorkSheet tpl = (WorkSheet) editingReportPane.getEditingReport();
		DesignConfigManager designerManager = DesignConfigManager.getDesignerConfigManager();
		if (!tpl.isLayerReport()) {
			// Any answer other than Yes, including closing the dialog, cancels the switch without
			// changing the sheet.
			if (JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(),
					Inter.getLocText("Whether_Change_To_LayerReport") + "?",
					designerManager.getProductName(),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			// When the sheet fails the layer-report usability test, the user must also accept that
			// some attributes will differ before the switch goes ahead.
			if (!LayerReport.isLayerReportUsable(tpl)) {
				if (JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(),
						Inter.getLocText("After_Changed_Some_Attributes_Are_Different")
								+ "?", designerManager.getProductName(),
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// Reached only after every required confirmation was answered Yes.
			tpl.setLayerReport(true);
		} else {
			if (JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(),
					Inter.getLocText("Whether_Reinstate_Report") + "?",
					designerManager.getProductName(),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			// Reverting to a normal report needs only the single confirmation above.
			tpl.setLayerReport(false);
		}
	}

	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
		if (!isEnabled()) {
			return;
		}
		// Non-worksheet reports disable the action; the label is then left as it was.
		this.setEnabled(this.getEditedReportPane().getEditingReport() instanceof WorkSheet);
		if (this.getEditedReportPane().getEditingReport() instanceof WorkSheet) {
			// The label names the action that will happen: a layer report offers Reinstate, a
			// normal one offers Change To Layer Report.
			if (((WorkSheet) this.getReportPane()
					.getEditingReport()).isLayerReport()) {
				this.setName(Inter.getLocText("Reinstate_Report"));
			} else {
				this.setName(Inter.getLocText("Change_To_LayerReport"));
			}
		}
	}
}
