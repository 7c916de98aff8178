/*
 * Creates a free-layout workbook whose only wizard step is choosing table data. A GroupWizardRpt
 * collects the data sets chosen in the wizard, but it never generates a report here. On OK, each
 * data set is copied by name into the workbook, which the designer frame then opens.
 */
package com.fr.design.actions.file.newReport;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.actions.UpdateAction;
import com.fr.design.gui.core.wizard.ReportWizardDialog;
import com.fr.design.gui.core.wizard.ReportWizardPane;
import com.fr.design.gui.core.wizard.TableDataWizardPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.semantic.GroupWizardRpt;
import com.fr.report.semantic.WizardRpt;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.KeyStroke;

/**
 * 新建自由布局报表
 *
 */
public class FreeReportWizardAction extends UpdateAction {

    public FreeReportWizardAction() {
        this.setName(Inter.getLocText("Create_Free_Report"));
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/new.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
    }

    /**
     * 执行动作命令
     *
     * @param evt 动作命令
     */
    public void actionPerformed(ActionEvent evt) {
        // The workbook that is opened holds one empty sheet and the data sets added in the wizard.
        WorkBook report = new WorkBook();
        // Only the table data gathered in this object is used afterwards. The sheet stays the
        // empty WorkSheet added below.
        WizardRpt wizardRpt = new GroupWizardRpt();
        report.addReport(new WorkSheet());

        ReportWizardDialog wd = ReportWizardDialog.showWindow(DesignerContext.getDesignerFrame());
        // This single pane has no previous step (-1) and points to step 1, because no further pane
        // is added.
        ReportWizardPane rpt = new TableDataWizardPane();
        wd.addWizardPanel(rpt);
        rpt.setBackStep(-1);
        rpt.setNextStep(1);
        wd.populate(wizardRpt);
        wd.setTitle(Inter.getLocText("Free_Report_Wizard"));
        // The dialog is sized at 720 by 540, larger than the 630 by 420 used by the cross and
        // grouping wizards.
        wd.setSize(720, 540);
        GUICoreUtils.setWindowCenter(wd.getOwner(), wd);
        wd.setVisible(true);

        if (wd.getReturnValue() == BaseDialog.OK_OPTION) {
            // This loop runs only on OK. On cancel, the workbook and the chosen data are dropped
            // without opening anything.
            for (Iterator it = wizardRpt.getTableDataNameIterator(); it.hasNext();) {
                String name = (String) it.next();
                report.putTableData(name, wizardRpt.getTableData(name));
            }
            DesignerContext.getDesignerFrame().newReport(report);
        }
    }
}
