/*
 * Builds a new grouped report through a four-step wizard: choose table data, pick group fields,
 * set up grouping, then set up summaries. Every pane fills the same GroupWizardRpt passed to
 * populate. On OK, the generated report becomes the workbook's sheet, its table data is moved into
 * the workbook, and the designer frame opens it.
 */
package com.fr.design.actions.file.newReport;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.actions.UpdateAction;
import com.fr.design.gui.core.wizard.GroupFieldWizardPane;
import com.fr.design.gui.core.wizard.GroupSummaryWizardPane;
import com.fr.design.gui.core.wizard.ReportWizardDialog;
import com.fr.design.gui.core.wizard.ReportWizardPane;
import com.fr.design.gui.core.wizard.SetGroupFieldWizardPane;
import com.fr.design.gui.core.wizard.TableDataWizardPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.WorkBook;
import com.fr.report.semantic.GroupWizardRpt;
import com.fr.report.semantic.WizardRpt;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.KeyStroke;

public class GroupingReportWizardAction extends UpdateAction {

    public GroupingReportWizardAction() {
        this.setName(Inter.getLocText("Create_Grouping_Report"));
        this.setMnemonic('G');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/groupTable.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
    }

    /**
     * Actionperformed.
     *
     * @param evt the action event.
     */
    public void actionPerformed(ActionEvent evt) {
        WizardRpt rpt = new GroupWizardRpt();

        ReportWizardDialog wd = ReportWizardDialog.showWindow(DesignerContext.getDesignerFrame());
        ReportWizardPane tableDataWizardPane = new TableDataWizardPane();
        wd.addWizardPanel(tableDataWizardPane);
        // Panes are numbered 0 to 3 in the order they are added. Each back step points to the pane
        // before it, with -1 for the first pane, and each next step points to the pane after it.
        tableDataWizardPane.setBackStep(-1);
        tableDataWizardPane.setNextStep(1);

        ReportWizardPane groupfield = new GroupFieldWizardPane();
        wd.addWizardPanel(groupfield);
        groupfield.setBackStep(0);
        groupfield.setNextStep(2);

        ReportWizardPane rp = new SetGroupFieldWizardPane();
        wd.addWizardPanel(rp);
        rp.setBackStep(1);
        rp.setNextStep(3);

        ReportWizardPane sf = new GroupSummaryWizardPane();

        wd.addWizardPanel(sf);
        sf.setBackStep(2);
        // The last pane's next step is 4, one past the last added pane.
        sf.setNextStep(4);

        // populate comes after all four panes are added, so each of them works on rpt.
        wd.populate(rpt);
        wd.setTitle(Inter.getLocText("Grouping_Report_Wizard"));
        wd.setSize(630, 420);
        GUICoreUtils.setWindowCenter(wd.getOwner(), wd);
        wd.setVisible(true);

        // Cancelling leaves rpt unused, and no workbook is opened.
        if (wd.getReturnValue() == BaseDialog.OK_OPTION) {
            WorkBook report = new WorkBook(rpt.generateReport());
            // Each data set is copied by name into the workbook and then cleared from the
            // generated report, so the table data is owned by the workbook, not the sheet.
            Iterator iter = rpt.generateReport().getTableDataNameIterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                report.putTableData(name, rpt.generateReport().getTableData(name));
            }
            rpt.generateReport().clearAllTableData();
            DesignerContext.getDesignerFrame().newReport(report);
        }
    }
}
