/*
 * Edits the web attributes of the report being edited through ReportWebAttrDialog. The dialog is
 * filled with the report's current web attribute. On OK, the object returned by update is set back
 * on the report. Returns true only after OK, and false with no pane or on cancel.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.report.ReportWebAttrDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;

/**
 * 模板Web属性配置
 */
public class ReportWebAttrAction extends UndoableAction {

    /**
     * 构造
     */
    public ReportWebAttrAction() {
        this.setName(Inter.getLocText("Report-Web_Attributes") + "(W)");
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/webreportattribute.png"));
    }

    /**
     * 执行动作
     *
     * @param evt 事件
     * @return 是否执行成功了
     */
    public boolean executeAction(java.util.EventObject evt) {
        ReportPane reportPane = this.getEditedReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getEditingReport();
        ReportWebAttrDialog reportWebAttrDialog = ReportWebAttrDialog.showWindow(DesignerContext.getDesignerFrame());
        reportWebAttrDialog.populate(report.getReportWebAttr());
        reportWebAttrDialog.setVisible(true);
        if (reportWebAttrDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            // The returned object replaces the report's web attribute as a whole, and on cancel
            // the setter is never reached.
            report.setReportWebAttr(reportWebAttrDialog.update());
            return true;
        }
        return false;
    }

    /**
     * 更新
     */
    public void update() {
        // The enabled state comes only from the shared report check.
        ActionUtils.checkContainReportEnabled(this);
    }

}
