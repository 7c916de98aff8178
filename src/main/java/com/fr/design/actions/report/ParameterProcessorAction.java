/*
 * Opens ParameterProcessorPane for the report being edited and writes the user's choices back into
 * a ReportParameterAttr. The attribute belongs to the workbook when the report has one, and
 * otherwise to the report itself. Both reading and writing choose the owner by that same test.
 * executeAction returns true only after OK, once the pane has updated the attribute.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.parameter.ParameterProcessorPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;

import javax.swing.SwingUtilities;

/**
 * 参数管理
 */
public class ParameterProcessorAction extends UndoableAction {

    public ParameterProcessorAction() {
        super();

        this.setName(Inter.getLocText("ParameterD-Parameters_Processor"));
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/process.gif"));
    }

    /**
     * 业务逻辑
     *
     * @param evt 事件
     */
    public boolean executeAction(java.util.EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report editingReport = reportPane.getEditingReport();
        // With no editing report there is nothing to configure, so the action returns false
        // without opening a dialog.
        if (editingReport == null)
            return false;

        ParameterProcessorPane updatePane = new ParameterProcessorPane();
        BasicDialog dialog = updatePane.showWindow(SwingUtilities.getWindowAncestor(reportPane), Inter.getLocText("ParameterD-Parameters_Processor"),
                400, 360);

        // The pane is filled from the workbook's attribute when there is a workbook, and from the
        // report's otherwise; the value passed is null if no attribute exists yet.
        if (editingReport.getWorkBook() == null) {
            updatePane.populate(editingReport.getReportParameterAttr());
        } else {
            updatePane.populate(editingReport.getWorkBook().getReportParameterAttr());
        }

        dialog.setVisible(true);
        dialog.setModal(true);
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {

            ReportParameterAttr parameterAttr = null;
            if (editingReport.getWorkBook() == null) {
                parameterAttr = editingReport.getReportParameterAttr();
            } else {
                parameterAttr = editingReport.getWorkBook().getReportParameterAttr();
            }
            // When no attribute exists yet, a new one is created and attached to the same owner
            // before the pane writes into it, so the user's input is kept; a cancelled dialog
            // creates nothing.
            if (parameterAttr == null) {
                parameterAttr = new ReportParameterAttr();
                if (editingReport.getWorkBook() == null) {
                    editingReport.setReportParameterAttr(parameterAttr);
                } else {
                    editingReport.getWorkBook().setReportParameterAttr(parameterAttr);
                }
            }

            // The pane writes its state into the attached attribute, and no setter call follows.
            updatePane.update(parameterAttr);
            return true;
        }
        return false;
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
