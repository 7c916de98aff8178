/*
 * Grouping page of the wizard: populate lists the current group fields first and then the data
 * fields in one list, selecting the group fields. update splits the list again, so the selected
 * entries become the group fields in list order and every other entry becomes a data field. Both
 * arrays of the GroupWizardRpt must be non-null, since they go straight to Arrays.asList.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.Inter;
import com.fr.report.semantic.GroupWizardRpt;
import com.fr.report.semantic.WizardRpt;

import javax.swing.JList;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grouping wizard's group fields: those of the report's fields that the rows are grouped by,
 * each within the one before.
 */
public class SetGroupFieldWizardPane extends ReportWizardPane {

    private JList groupList = new JList();

    public SetGroupFieldWizardPane() {
        this.setLayout(new BorderLayout());
        this.add(titled(groupList, Inter.getLocText("Group")), BorderLayout.CENTER);
    }

    public void populate(WizardRpt wizardRpt) {
        GroupWizardRpt rpt = (GroupWizardRpt) wizardRpt;
        List fields = new ArrayList(Arrays.asList(rpt.getGroupFields()));
        fields.addAll(Arrays.asList(rpt.getDataFields()));
        setListData(groupList, (String[]) fields.toArray(new String[fields.size()]), rpt.getGroupFields());
    }

    public void update(WizardRpt wizardRpt) {
        GroupWizardRpt rpt = (GroupWizardRpt) wizardRpt;
        // Example: list [region, city, sales] with city and region selected gives groups [region,
        // city] and data [sales]; the nesting follows list position, not the order of clicks.
        List groups = Arrays.asList(selected(groupList));
        List data = new ArrayList();
        for (int i = 0; i < groupList.getModel().getSize(); i++) {
            if (!groups.contains(groupList.getModel().getElementAt(i))) {
                data.add(groupList.getModel().getElementAt(i));
            }
        }
        rpt.setGroupFields((String[]) groups.toArray(new String[groups.size()]));
        rpt.setDataFields((String[]) data.toArray(new String[data.size()]));
    }
}
