/*
 * Edits the list of report parameters. The ReportParameterAttr is taken from the workbook when the
 * report has one, and from the report otherwise. Its parameters fill ParameterArrayPane. On OK the
 * attribute's parameters are replaced by the pane's list, and the designer's parameter tree and
 * the report's parameter processor are refreshed.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.parameter.ParameterArrayPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.core.ParameterHelper;
import com.fr.report.parameter.Parameter;

import javax.swing.SwingUtilities;

/**
 * 模版参数界面。
 */
public class ReportParameterAction extends UndoableAction {
    public ReportParameterAction() {
        super();

        this.setName(Inter.getLocText("M_Report-Report_Parameter"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/p.gif"));
        this.setMnemonic('A');
    }

    public boolean executeAction(java.util.EventObject evt) {
        ReportPane reportPane = this.getEditedReportPane();
        if (reportPane == null) {
            return false;
        }
        Report editingReport = reportPane.getEditingReport();
        ParameterArrayPane pane = new ParameterArrayPane();
        BasicDialog dialog = pane.showWindow(SwingUtilities.getWindowAncestor(reportPane), Inter.getLocText("ParameterD-Report_Parameter"),
                600, 350);
        dialog.setModal(true);

        ReportParameterAttr rpAttr = editingReport.getWorkBook() == null ? editingReport.getReportParameterAttr()
                : editingReport.getWorkBook().getReportParameterAttr();
        // A missing attribute is created and attached to its owner before the dialog is shown, so
        // it stays attached even when the user cancels.
        if (rpAttr == null) {
            rpAttr = new ReportParameterAttr();

            if (editingReport.getWorkBook() == null) {
                editingReport.setReportParameterAttr(rpAttr);
            } else {
                editingReport.getWorkBook().setReportParameterAttr(rpAttr);
            }
        }

        pane.populate(rpAttr.getParameters());
        dialog.setVisible(true);
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            // Clearing first makes the result exactly the pane's array, in its order; parameters
            // removed in the pane disappear, and an empty array leaves none.
            rpAttr.clearParameters();
            Parameter[] updatePs = pane.update();
            for (int i = 0; i < updatePs.length; i++) {
                rpAttr.addParameter(updatePs[i]);
            }
            // Both refreshes run after the list is rebuilt, so the tree pane and the parameter
            // processor work from the new parameters.
            DesignerContext.getDesignerFrame().refreshParameterTreePane();
            ParameterHelper.refreshParameterProcessor(editingReport);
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
