/*
 * Builds a new cross-table workbook through a two-step wizard: choose table data, then choose
 * cross fields. The wizard fills a CrossWizardRpt that is passed to populate. On OK, the generated
 * report becomes the workbook's sheet. Its table data is moved into the workbook, which the
 * designer frame then opens.
 */
package com.fr.design.actions.file.newReport;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.actions.UpdateAction;
import com.fr.design.gui.core.wizard.CrossFieldWizardPane;
import com.fr.design.gui.core.wizard.ReportWizardDialog;
import com.fr.design.gui.core.wizard.ReportWizardPane;
import com.fr.design.gui.core.wizard.TableDataWizardPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.WorkBook;
import com.fr.report.semantic.CrossWizardRpt;
import com.fr.report.semantic.WizardRpt;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.KeyStroke;

public class CrossReportWizardAction extends UpdateAction {

    public CrossReportWizardAction() {
        this.setName(Inter.getLocText("Create_Cross_Report"));
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/crossTable.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
    }

    /**
     * Actionperformed.
     *
     * @param evt the action event.
     */
    public void actionPerformed(ActionEvent evt) {
        WizardRpt rpt = new CrossWizardRpt();

        ReportWizardDialog wd = ReportWizardDialog.showWindow(DesignerContext.getDesignerFrame());
        ReportWizardPane tableDataWizardPane = new TableDataWizardPane();
        wd.addWizardPanel(tableDataWizardPane);
        // Step numbers match the order in which panes are added. The table data pane is step 0,
        // has no previous step (-1), and leads to the cross field pane at step 1.
        tableDataWizardPane.setBackStep(-1);
        tableDataWizardPane.setNextStep(1);
        ReportWizardPane rp = new CrossFieldWizardPane();
        wd.addWizardPanel(rp);
        rp.setBackStep(0);
        rp.setNextStep(2);
        // populate is called after all panes are added, so each pane works on the same rpt that is
        // read after the dialog closes.
        wd.populate(rpt);
        wd.setTitle(Inter.getLocText("Cross_Report_Wizard"));
        wd.setSize(630, 420);
        GUICoreUtils.setWindowCenter(wd.getOwner(), wd);
        wd.setVisible(true);

        // Any return value other than OK discards rpt, and no workbook is created.
        if (wd.getReturnValue() == BaseDialog.OK_OPTION) {
            WorkBook report = new WorkBook(rpt.generateReport());
            // Each data set is copied by name into the workbook and then cleared from the
            // generated report, so the new workbook holds the table data and the sheet does not.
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
