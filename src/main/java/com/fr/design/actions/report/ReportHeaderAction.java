/*
 * Edits report headers in the same way as footers are edited. The five header slots, keyed 0 to 4,
 * are cloned into a Hashtable and given to EditHeaderDialog together with the report settings. On
 * OK all five slots and the settings are taken back from the dialog. The dialog is owned by the
 * window that holds the report pane, and the report's own header objects are never handed to it.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.report.headerfooter.EditHeaderDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.core.ReportUtils;

import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * 模板 页眉配置
 */
public class ReportHeaderAction extends UndoableAction {

    /**
     * 构造
     */
    public ReportHeaderAction() {
        this.setName(Inter.getLocText("M_Report-Report_Header") + "...");
        this.setMnemonic('H');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/header.png"));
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

        EditHeaderDialog headerPane = EditHeaderDialog.showHeaderWindow(SwingUtilities.getWindowAncestor(reportPane));
        Hashtable hf = new Hashtable();
        // Slots with a null header add no entry, so the dialog sees only the headers that exist.
        this.cloneReportHFHashtable(hf, report, 0);
        this.cloneReportHFHashtable(hf, report, 1);
        this.cloneReportHFHashtable(hf, report, 2);
        this.cloneReportHFHashtable(hf, report, 3);
        this.cloneReportHFHashtable(hf, report, 4);
        headerPane.populate(ReportUtils.getReportSettings(report));
        headerPane.populate(hf);
        headerPane.setVisible(true);

        if (headerPane.getReturnValue() == BaseDialog.OK_OPTION) {
            hf = headerPane.update();
            // The returned table decides every slot: a position with no entry is set to null, so a
            // header removed in the dialog is cleared on the report.
            report.setHeader(0, (ReportHF) hf.get(new Integer(0)));
            report.setHeader(1, (ReportHF) hf.get(new Integer(1)));
            report.setHeader(2, (ReportHF) hf.get(new Integer(2)));
            report.setHeader(3, (ReportHF) hf.get(new Integer(3)));
            report.setHeader(4, (ReportHF) hf.get(new Integer(4)));
            // The report settings are written last, from the dialog, through ReportUtils.
            ReportUtils.setReportSettings(report, headerPane.updateReportSettings());
            return true;
        }
        return false;
    }

    /**
     * Stores a clone of the header at pos under an Integer key; a null header is skipped, and a
     * failed clone is logged as a warning, leaving that position absent.
     */
    private void cloneReportHFHashtable(Hashtable hf, Report r, int pos) {
        if (r.getHeader(pos) != null) {
            try {
                hf.put(new Integer(pos), r.getHeader(pos).clone());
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
