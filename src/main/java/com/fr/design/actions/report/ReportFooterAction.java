/*
 * Edits report footers. The five footer slots, keyed 0 to 4, are cloned into a Hashtable and
 * handed to EditFooterDialog along with the report settings. On OK every slot and the settings are
 * written back from the dialog's results. The dialog gets clones rather than the report's own
 * footer objects, so the report's footers change only when OK is pressed.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.report.headerfooter.EditFooterDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.core.ReportUtils;

import java.util.Hashtable;
import java.util.logging.Level;

/**
 * 模板 页脚配置
 */
public class ReportFooterAction extends UndoableAction {

    public ReportFooterAction() {
        this.setName(Inter.getLocText("M_Report-Report_Footer") + "...");
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/footer.png"));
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

        EditFooterDialog footerPane = EditFooterDialog.showFooterWindow(DesignerContext.getDesignerFrame());

        Hashtable hf = new Hashtable();
        // Only non-null footers enter the table, so an empty slot has no key at all.
        this.cloneReportHFHashtable(hf, report, 0);
        this.cloneReportHFHashtable(hf, report, 1);
        this.cloneReportHFHashtable(hf, report, 2);
        this.cloneReportHFHashtable(hf, report, 3);
        this.cloneReportHFHashtable(hf, report, 4);
        footerPane.populate(ReportUtils.getReportSettings(report), false);
        footerPane.populate(hf);
        footerPane.setVisible(true);

        if (footerPane.getReturnValue() == BaseDialog.OK_OPTION) {
            hf = footerPane.update();
            // Each of the five slots is set from the returned table, and a key missing there
            // yields null, which is passed to setFooter for that slot.
            report.setFooter(0, (ReportHF) hf.get(new Integer(0)));
            report.setFooter(1, (ReportHF) hf.get(new Integer(1)));
            report.setFooter(2, (ReportHF) hf.get(new Integer(2)));
            report.setFooter(3, (ReportHF) hf.get(new Integer(3)));
            report.setFooter(4, (ReportHF) hf.get(new Integer(4)));
            // After the footers, the dialog's report settings replace the report's settings
            // through ReportUtils.
            ReportUtils.setReportSettings(report, footerPane.updateReportSettings());
            return true;
        }
        return false;
    }

    /**
     * Puts a clone of the footer at pos under its Integer key; a null footer is skipped, and a
     * failed clone is logged as a warning and leaves that slot out of the table.
     */
    private void cloneReportHFHashtable(Hashtable hf, Report r, int pos) {
        if (r.getFooter(pos) != null) {
            try {
                hf.put(new Integer(pos), r.getFooter(pos).clone());
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
    }


    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }

}
