/*
 * Lets the user pick which data set columns a grouping report uses. The list starts with the
 * report's group fields and data fields chosen, and update sorts the chosen fields back into those
 * two kinds.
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
 * The grouping wizard's fields: those of the data set that the report shows.
 */
public class GroupFieldWizardPane extends ReportWizardPane {

    private JList fieldList = new JList();

    public GroupFieldWizardPane() {
        this.setLayout(new BorderLayout());
        this.add(createTableDataPane(), BorderLayout.NORTH);
        this.add(titled(fieldList, Inter.getLocText("Field")), BorderLayout.CENTER);
    }

    public void populate(WizardRpt wizardRpt) {
        populateTableDataPane(wizardRpt);
    }

    protected void populateFields(WizardRpt wizardRpt) {
        GroupWizardRpt rpt = (GroupWizardRpt) wizardRpt;
        // Group fields come first, then data fields, all as chosen values of one list.
        List fields = new ArrayList(Arrays.asList(rpt.getGroupFields()));
        fields.addAll(Arrays.asList(rpt.getDataFields()));
        setListData(fieldList, columnNames(rpt), (String[]) fields.toArray(new String[fields.size()]));
    }

    /**
     * The fields chosen: the group fields still among them stay, the others are data fields.
     */
    public void update(WizardRpt wizardRpt) {
        GroupWizardRpt rpt = (GroupWizardRpt) wizardRpt;
        List chosen = Arrays.asList(selected(fieldList));
        List groups = new ArrayList();
        List data = new ArrayList();
        // The check reads the group fields from before this update, because setGroupFields runs
        // only after the loop. For example, with groups [Region], data [Sales] and Region, Sales
        // and Cost chosen, groups stay [Region] and data become [Sales, Cost].
        for (int i = 0; i < chosen.size(); i++) {
            (Arrays.asList(rpt.getGroupFields()).contains(chosen.get(i)) ? groups : data).add(chosen.get(i));
        }
        // A group field left unchosen is dropped from both arrays.
        rpt.setGroupFields((String[]) groups.toArray(new String[groups.size()]));
        rpt.setDataFields((String[]) data.toArray(new String[data.size()]));
    }
}
