/*
 * Edits the fill-in attributes of a single-sheet report. It does not check the dialog's return
 * value. Instead it registers a DialogActionListener whose doOk writes the dialog back into the
 * report and sets the isChange field. executeAction returns that field after setVisible. update
 * limits the action to WorkSheet reports.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.report.ReportWriteAttrDialog;
import com.fr.dialog.DialogActionListener;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

/**
 * 单sheet的 填报属性配置
 */
public class ReportWriteAttrAction extends UndoableAction {
    /**
     * Set to true only by the doOk callback, and read as the result of executeAction.
     */
    private boolean isChange;

    /**
     * 构造
     */
    public ReportWriteAttrAction() {
        this.setName(Inter.getLocText("Report-Write_Attributes") + "(R)");
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/reportWriteAttr.png"));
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
        final Report report = reportPane.getEditingReport();
        final ReportWriteAttrDialog reportWriteAttrDialog = ReportWriteAttrDialog.showWindow(DesignerContext.getDesignerFrame());
        // Reset before each run, so an OK in an earlier run cannot make a cancelled run report a
        // change.
        this.isChange = false;
        reportWriteAttrDialog.populate(report);
        // The listener captures report and the dialog, which is why both are final.
        reportWriteAttrDialog.addDialogActionListener(new DialogActionListener() {
            public void doOk() {
                isChange = true;
                reportWriteAttrDialog.update(report);
            }
        });
        reportWriteAttrDialog.setVisible(true);

        // True only if doOk ran before setVisible returned; otherwise false.
        return this.isChange;
    }

    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);

        // This only narrows the shared check: the action stays enabled only while the editing
        // report is a WorkSheet.
        if (this.isEnabled()) {
            this.setEnabled(this.getReportPane().getEditingReport() instanceof WorkSheet);
        }
    }

}
