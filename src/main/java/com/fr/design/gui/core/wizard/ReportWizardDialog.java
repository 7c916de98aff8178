/*
 * Call populate after the pages are added, since only the page shown at that moment is filled.
 */
package com.fr.design.gui.core.wizard;

import com.fr.report.semantic.WizardRpt;

import java.awt.Window;

/**
 * The wizard of a report: each page reads the WizardRpt on arrival and writes its choices into
 * it on leaving and on Finish.
 */
public class ReportWizardDialog extends JWizardDialog {

    private WizardRpt wizardRpt;

    public static ReportWizardDialog showWindow(Window window) {
        // Only builds the dialog; it isn't made visible here.
        return new ReportWizardDialog(window);
    }

    protected ReportWizardDialog(Window owner) {
        super(owner);
    }

    public void addWizardPanel(ReportWizardPane panel) {
        super.addWizardPanel(panel);
    }

    public void populate(WizardRpt wizardRpt) {
        this.wizardRpt = wizardRpt;
        applyButtonStates();
        if (getCurrentWizard() instanceof ReportWizardPane) {
            ((ReportWizardPane) getCurrentWizard()).populate(wizardRpt);
        }
    }

    public void goTo(int step) {
        // Until a report is set, moving writes and fills nothing.
        if (getCurrentWizard() instanceof ReportWizardPane && wizardRpt != null) {
            ((ReportWizardPane) getCurrentWizard()).update(wizardRpt);
        }
        // A step outside the pages keeps the same page, so that page is written and then filled
        // again from the report.
        super.goTo(step);
        if (getCurrentWizard() instanceof ReportWizardPane && wizardRpt != null) {
            ((ReportWizardPane) getCurrentWizard()).populate(wizardRpt);
        }
    }

    public void finish() {
        // Writes the shown page, so its latest choices are in the report before the dialog closes.
        if (getCurrentWizard() instanceof ReportWizardPane && wizardRpt != null) {
            ((ReportWizardPane) getCurrentWizard()).update(wizardRpt);
        }
        super.finish();
    }
}
