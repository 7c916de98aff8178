/*
 * Offers only the report's current data fields as summaries, so the choices follow whatever the
 * field page last wrote. update stores the selection as the summary fields.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.Inter;
import com.fr.report.semantic.GroupWizardRpt;
import com.fr.report.semantic.WizardRpt;

import javax.swing.JList;
import java.awt.BorderLayout;

/**
 * The grouping wizard's summaries: the data fields summed up under each group.
 */
public class GroupSummaryWizardPane extends ReportWizardPane {

    private JList summaryList = new JList();

    public GroupSummaryWizardPane() {
        this.setLayout(new BorderLayout());
        this.add(titled(summaryList, Inter.getLocText("Summary")), BorderLayout.CENTER);
    }

    public void populate(WizardRpt wizardRpt) {
        // Fails with a ClassCastException for any WizardRpt that isn't a GroupWizardRpt.
        GroupWizardRpt rpt = (GroupWizardRpt) wizardRpt;
        setListData(summaryList, rpt.getDataFields(), rpt.getSummaryFields());
    }

    public void update(WizardRpt wizardRpt) {
        ((GroupWizardRpt) wizardRpt).setSummaryFields(selected(summaryList));
    }
}
