/*
 * Undoable action that runs a three-step grouping wizard and writes the result into the report
 * being edited. It rejects a missing pane or a non-cell selection and records the edit rectangle's
 * top-left as the target. It builds a ReportWizardDialog from GroupFieldWizardPane,
 * SetGroupFieldWizardPane and GroupSummaryWizardPane over one GroupWizardRpt. That model is
 * inserted at the target only when the dialog ends with OK.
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
import com.fr.design.gui.core.wizard.GroupFieldWizardPane;
import com.fr.design.gui.core.wizard.GroupSummaryWizardPane;
import com.fr.design.gui.core.wizard.ReportWizardDialog;
import com.fr.design.gui.core.wizard.ReportWizardPane;
import com.fr.design.gui.core.wizard.SetGroupFieldWizardPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.semantic.GroupWizardRpt;

import java.util.EventObject;

/**
 * 插入分组报表
 */
public class InsertGroupingReportAction extends UndoableAction {
	public InsertGroupingReportAction() {
		this.setName(Inter.getLocText("Grouping_Report"));
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/groupTable.png"));
		this.setMnemonic('G');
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
        GroupWizardRpt wr = new GroupWizardRpt();

        ReportWizardDialog dialog = ReportWizardDialog.showWindow(DesignerContext.getDesignerFrame());

        ReportWizardPane wizardPane;
        wizardPane = new GroupFieldWizardPane();
        dialog.addWizardPanel(wizardPane);
        // Panes are linked by index in the order added: pane 0 has back -1 and next 1, pane 1 has
        // 0 and 2, and pane 2 has 1 and 3. No pane exists at -1 or 3.
        wizardPane.setBackStep(-1);
        wizardPane.setNextStep(1);

        wizardPane = new SetGroupFieldWizardPane();
        dialog.addWizardPanel(wizardPane);
        wizardPane.setBackStep(0);
        wizardPane.setNextStep(2);

        wizardPane = new GroupSummaryWizardPane();
        dialog.addWizardPanel(wizardPane);
        wizardPane.setBackStep(1);
        wizardPane.setNextStep(3);

        // Populating happens after all three panes are added; wr is the same object inserted on
        // confirm.
        dialog.populate(wr);
        dialog.setTitle(Inter.getLocText("Grouping_Report_Wizard"));
        // The size is fixed at 630 by 420, and the dialog is centred over its owner.
        dialog.setSize(630, 420);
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
