/*
 * Lets the user pick the row fields, column fields and summary field of a cross report from the
 * columns of its data set. populate only fills the data set part; the lists and the combo box are
 * filled in populateFields from the CrossWizardRpt. update writes the three choices back into the
 * report.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.Inter;
import com.fr.report.semantic.CrossWizardRpt;
import com.fr.report.semantic.WizardRpt;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

/**
 * The cross wizard's fields: the row fields down, the column fields across, and the field summed
 * up where they cross.
 */
public class CrossFieldWizardPane extends ReportWizardPane {

    private JList rowList = new JList();
    private JList columnList = new JList();
    private JComboBox summaryBox = new JComboBox();

    public CrossFieldWizardPane() {
        this.setLayout(new BorderLayout());
        this.add(createTableDataPane(), BorderLayout.NORTH);
        JPanel lists = new JPanel(new GridLayout(1, 2, 4, 4));
        lists.add(titled(rowList, Inter.getLocText("Row_Field")));
        lists.add(titled(columnList, Inter.getLocText("Column_Field")));
        this.add(lists, BorderLayout.CENTER);
        JPanel summary = new JPanel(new FlowLayout(FlowLayout.LEFT));
        summary.add(new JLabel(Inter.getLocText("Summary") + ":"));
        summary.add(summaryBox);
        this.add(summary, BorderLayout.SOUTH);
    }

    public void populate(WizardRpt wizardRpt) {
        populateTableDataPane(wizardRpt);
    }

    protected void populateFields(WizardRpt wizardRpt) {
        // Any WizardRpt other than a CrossWizardRpt fails here with a ClassCastException.
        CrossWizardRpt rpt = (CrossWizardRpt) wizardRpt;
        String[] columns = columnNames(rpt);
        setListData(rowList, columns, rpt.getRowFields());
        setListData(columnList, columns, rpt.getColumnFields());
        summaryBox.setModel(new DefaultComboBoxModel(columns));
        // In a combo box that isn't editable, a summary field that isn't among the columns leaves
        // the first column selected, and null clears the selection.
        summaryBox.setSelectedItem(rpt.getSummaryField());
    }

    public void update(WizardRpt wizardRpt) {
        CrossWizardRpt rpt = (CrossWizardRpt) wizardRpt;
        rpt.setRowFields(selected(rowList));
        rpt.setColumnFields(selected(columnList));
        // With nothing selected, null is written as the summary field.
        rpt.setSummaryField((String) summaryBox.getSelectedItem());
    }
}
