/*
 * Opens the report-level data set list for the report being edited. TableDataListPane is filled
 * from the report. On OK it writes its content back, and the designer frame refreshes the report
 * pane. update enables the action only for a WorkSheet report.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.data.source.TableDataListPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 模版数据集界面。
 */
public class ReportTableDataAction extends UndoableAction {

    public ReportTableDataAction() {
        this.setName(Inter.getLocText("DS-Report_TableData") + "(D)");
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_web/datasource.png"));
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getEditedReportPane();
        if (reportPane == null) {
            return false;
        }
        Report editingReport = reportPane.getEditingReport();
        TableDataListPane p = new TableDataListPane(false);
        BasicDialog dlg = p.showWindow(SwingUtilities.getWindowAncestor(reportPane),Inter.getLocText("DS-Report_TableData"),
        		880,600);

        // The pane is filled after the dialog is created but before it is shown.
        p.populate(editingReport);
        dlg.setVisible(true);
        if (dlg.getReturnValue() == BaseDialog.OK_OPTION) {
            p.update(editingReport);

            // The refresh runs only after update, so the pane is refreshed against the changed
            // report; on cancel neither step runs.
            DesignerContext.getDesignerFrame().refreshReportPane(reportPane);
            return true;
        }
        return false;
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);

        // Narrows the shared check: the action stays enabled only while the editing report is a
        // WorkSheet.
        if(this.isEnabled()) {
            setEnabled(getReportPane().getEditingReport() instanceof WorkSheet);
        }
    }
}
