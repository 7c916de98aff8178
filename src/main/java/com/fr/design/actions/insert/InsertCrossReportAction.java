/*
 * Undoable action that runs a cross-table wizard and writes the result into the report being
 * edited. It rejects a missing pane or a non-cell selection and records the edit rectangle's
 * top-left as the target. It shows a ReportWizardDialog holding one CrossFieldWizardPane,
 * populated with a new CrossWizardRpt, and inserts that model at the target only when the dialog
 * ends with OK.
 */
package com.fr.design.actions.insert;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.core.wizard.CrossFieldWizardPane;
import com.fr.design.gui.core.wizard.ReportWizardDialog;
import com.fr.design.gui.core.wizard.ReportWizardPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.semantic.CrossWizardRpt;
import com.fr.report.semantic.WizardRpt;

import java.util.EventObject;

/**
 * 插入交叉表
 */
public class InsertCrossReportAction extends UndoableAction {
	public InsertCrossReportAction() {
		this.setName(Inter.getLocText("Cross_Report"));
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/crossTable.png"));
		this.setMnemonic('C');
	}

    @Override
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getEditingReport();
        GridSelection gridSelection = reportPane.getGridSelection();
        // 不支持FloatSelection
        if (gridSelection == null || gridSelection.getType() != 0) {
        	return false;
        }

        // The target is taken before the dialog opens, so the insert goes to the cell that was
        // being edited when the action started.
        ColumnRow cr = ColumnRow.valueOf(gridSelection.getEditRectangle().x, gridSelection.getEditRectangle().y);
        WizardRpt wr = new CrossWizardRpt();

        ReportWizardDialog dialog = ReportWizardDialog.showWindow(DesignerContext.getDesignerFrame());

        ReportWizardPane wizardPane;
        wizardPane = new CrossFieldWizardPane();
        dialog.addWizardPanel(wizardPane);
        // Back -1 and next 1 are the neighbours of this first pane at index 0; no pane is added at
        // index 1.
        wizardPane.setBackStep(-1);
        wizardPane.setNextStep(1);

        // The dialog is populated with wr, the same object that is inserted on confirm.
        dialog.populate(wr);
        dialog.setTitle(Inter.getLocText("Cross_Report_Wizard"));
        // The size is fixed at 720 by 540, and the dialog is centred over its owner.
        dialog.setSize(720, 540);
        GUICoreUtils.setWindowCenter(dialog.getOwner(), dialog);
        dialog.setVisible(true);

        // Only a confirmed wizard (OK_OPTION) writes into the report. Cancelling still
        // returns true.
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            wr.insertIntoReport(report, cr);
        }
        return true;
    }

    @Override
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
