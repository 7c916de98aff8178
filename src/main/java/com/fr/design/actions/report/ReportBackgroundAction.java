/*
 * Edits the background of the report in the active pane through ReportBackgroundDialog. The dialog
 * is filled from the report, shown, and on OK writes its values back into the report.
 * executeAction returns true only on OK, and false when there is no pane or the user cancels.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.report.ReportBackgroundDialog;
import com.fr.dialog.BaseDialog;

/**
 * 模板背景配置
 */
public class ReportBackgroundAction extends UndoableAction {

    /**
     * 构造
     */
    public ReportBackgroundAction() {
        this.setName(Inter.getLocText("M_Report-Report_Background") + "...");
        this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/background.png"));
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
        ReportBackgroundDialog reportBackgroundDialog = ReportBackgroundDialog.showWindow(DesignerContext.getDesignerFrame());
        reportBackgroundDialog.populate(reportPane.getEditingReport());
        reportBackgroundDialog.setVisible(true);
        // Only update writes to the report, so cancelling leaves it as it was.
        if (reportBackgroundDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            reportBackgroundDialog.update(reportPane.getEditingReport());
            return true;
        }
        return false;
    }

    /**
     * 更新
     */
    public void update() {
        // The enabled state comes only from the shared report check in ActionUtils.
        ActionUtils.checkContainReportEnabled(this);
    }

}
