/*
 * Edits the export attributes of the report being edited. The dialog is filled with the report's
 * current attribute object. On OK, the object returned by the dialog's update replaces that
 * attribute on the report. Returns true only after OK.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.report.ReportExportAttrDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;

/**
 * 模板导出属性配置
 */
public class ReportExportAttrAction extends UndoableAction {

    /**
     * 构造
     */
    public ReportExportAttrAction() {
        this.setName(Inter.getLocText("ReportD-Report_Export_Attributes") + "(E)");
        this.setMnemonic('E');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/export.png"));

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
        ReportExportAttrDialog reportExportAttrDialog = ReportExportAttrDialog.showWindow(DesignerContext.getDesignerFrame());
        reportExportAttrDialog.populate(report.getReportExportAttr());
        reportExportAttrDialog.setVisible(true);
        if (reportExportAttrDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            // The whole attribute is replaced by the dialog's result rather than changed through a
            // setter on it, and on cancel setReportExportAttr is never called.
            report.setReportExportAttr(reportExportAttrDialog.update());
            return true;
        }
        return false;
    }

    /**
     * 更新
     */
    public void update() {
        // The enabled state depends only on the shared report check.
        ActionUtils.checkContainReportEnabled(this);
    }

}
