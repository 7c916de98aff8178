/*
 * Configures the column layout of a single-sheet report. Only a WorkSheet can be edited here, and
 * both executeAction and update enforce that. The dialog is filled from the sheet and writes back
 * to it on OK, and in that case true is returned.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.report.ReportColumnsDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

/**
 * 单sheet的 分栏配置
 */
public class ReportColumnsAction extends UndoableAction {

    /**
     * 构造
     */
    public ReportColumnsAction() {
        this.setName(Inter.getLocText("M_Report-Report_Columns") + "...");
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/linearAttr.png"));
    }

    /**
     * 执行动作
     *
     * @param evt 事件
     * @return 是否执行成功了
     */
    public boolean executeAction(java.util.EventObject evt) {
        ReportPane reportPane = getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getEditingReport();
        // Any other report type, or null, fails the instanceof test, and the action returns false
        // without opening the dialog.
        if (!(report instanceof WorkSheet)) {
            return false;
        }
        WorkSheet tpl = (WorkSheet) report;

        ReportColumnsDialog reportColumnsDialog = ReportColumnsDialog.showWindow(DesignerContext.getDesignerFrame());
        reportColumnsDialog.populate(tpl);
        reportColumnsDialog.setVisible(true);
        if (reportColumnsDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            reportColumnsDialog.update(tpl);
            return true;
        }
        return false;
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        // This only narrows the state set by the shared check: a disabled action stays disabled,
        // and an enabled one stays enabled only while the editing report is a WorkSheet.
        if (this.isEnabled()) {
            this.setEnabled(this.getReportPane().getEditingReport() instanceof WorkSheet);
        }
    }

}
