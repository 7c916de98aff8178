/*
 * Page that picks the wizard's data set from the names of the wizard and the server, and can first
 * add a new query data set built from a connection name and SQL text. populate must run before the
 * Add button does anything, because it stores the WizardRpt that addTableData writes into; after
 * an add, populate runs again so the new name is listed and selected. update copies the list's
 * selection into the WizardRpt.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.design.data.AllWizardTableDataOP;
import com.fr.report.semantic.WizardRpt;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The wizard's data set: one of those listed (the wizard's and the server's), or a new one, a
 * query of a connection, added to the wizard's.
 */
public class TableDataWizardPane extends ReportWizardPane {

    private JList tableDataList = new JList();
    /**
     * Default name offered for a new data set; the user may type another.
     */
    private JTextField nameField = new JTextField("ds1", 8);
    private JComboBox connectionBox = new JComboBox();
    private JTextArea queryArea = new JTextArea(4, 40);
    private JButton addButton = new JButton(Inter.getLocText("Add"));
    private WizardRpt wizardRpt;

    public TableDataWizardPane() {
        this.setLayout(new BorderLayout(4, 4));
        tableDataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.add(titled(tableDataList, Inter.getLocText("TableData")), BorderLayout.CENTER);
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel(Inter.getLocText("Name") + ":"));
        north.add(nameField);
        north.add(new JLabel(Inter.getLocText("Database") + ":"));
        north.add(connectionBox);
        north.add(addButton);
        JPanel add = new JPanel(new BorderLayout());
        add.add(north, BorderLayout.NORTH);
        add.add(new JScrollPane(queryArea), BorderLayout.CENTER);
        this.add(add, BorderLayout.SOUTH);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addTableData();
            }
        });
    }

    /**
     * Adds the query of the connection as a data set of the wizard, and chooses it.
     */
    public void addTableData() {
        // Nothing is added before populate has stored a WizardRpt, when no connection is chosen or
        // when the query is blank after trimming.
        if (wizardRpt == null || connectionBox.getSelectedItem() == null || queryArea.getText().trim().length() == 0) {
            return;
        }
        new AllWizardTableDataOP(wizardRpt).putTableDataAction(nameField.getText(),
                new DBTableData(new NameDatabaseConnection((String) connectionBox.getSelectedItem()), queryArea.getText()));
        // The name is used as typed, untrimmed, both as the data set's key and as the wizard's
        // choice, so the two always match.
        wizardRpt.setTableDataName(nameField.getText());
        populate(wizardRpt);
    }

    public void populate(WizardRpt wizardRpt) {
        this.wizardRpt = wizardRpt;
        addButton.setEnabled(!new AllWizardTableDataOP(wizardRpt).interceptButtonEnabled());
        List connections = new ArrayList();
        for (Iterator it = FRContext.getDatasourceManager().getConnectionNameIterator(); it.hasNext();) {
            connections.add(it.next());
        }
        // The previous choice is kept across repopulating; if that connection is gone, the new
        // model's first connection stays selected, since a non-editable combo box ignores an item
        // it does not hold.
        Object connection = connectionBox.getSelectedItem();
        connectionBox.setModel(new DefaultComboBoxModel(connections.toArray()));
        if (connection != null) {
            connectionBox.setSelectedItem(connection);
        }
        // Passing false leaves out the edited template's data sets, so this page offers only the
        // wizard's and the server's.
        tableDataList.setListData(tableDataNames(wizardRpt, false));
        tableDataList.setSelectedValue(wizardRpt.getTableDataName(), true);
    }

    public void update(WizardRpt wizardRpt) {
        // With nothing selected, the WizardRpt keeps the name it already had instead of being
        // cleared.
        if (tableDataList.getSelectedValue() != null) {
            wizardRpt.setTableDataName((String) tableDataList.getSelectedValue());
        }
    }
}
