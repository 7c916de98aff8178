/*
 * Keeps a chart hyperlink's parameters in a ParameterTableModel shown by a JTable, where every
 * cell can be edited in place and two buttons append or delete rows. populate appends clones of
 * the given parameters to the model's list. update ends any open cell edit and returns a copy of
 * that list. getParameterList exposes the live list itself, so the table and its callers share it.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.ParameterTableModel;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.report.parameter.Parameter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters a chart hyperlink hands on, a table of names and values (formulas as "=...")
 * with buttons to add and remove rows.
 */
public class ChartHotParameterPane extends JPanel {

    private ParameterTableModel model = new ParameterTableModel() {
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        // Writes straight into the Parameter held in the model's list. Column 0 renames it through
        // String.valueOf, and any other column sets its value.
        public void setValueAt(Object value, int row, int column) {
            Parameter parameter = (Parameter) getList().get(row);
            if (column == 0) {
                parameter.setName(String.valueOf(value));
            } else {
                parameter.setValue(value);
            }
        }
    };
    private JTable table = new JTable(model);

    public ChartHotParameterPane() {
        setLayout(LayoutFactory.createBorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JButton addButton = new JButton(Inter.getLocText("Add"));
        JButton removeButton = new JButton(Inter.getLocText("Delete"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new name counts from the row total, so with three rows the added parameter
                // is p4, with an empty value.
                model.getList().add(new Parameter("p" + (model.getRowCount() + 1), ""));
                model.fireTableDataChanged();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Commits any pending cell edit before a row is read and removed. With nothing
                // selected, getSelectedRow gives -1 and nothing is removed.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                int row = table.getSelectedRow();
                if (row >= 0) {
                    model.getList().remove(row);
                    model.fireTableDataChanged();
                }
            }
        });
        add(GUICoreUtils.createFlowPane(new JButton[]{addButton, removeButton}, FlowLayout.LEFT), BorderLayout.SOUTH);
    }

    /**
     * Shows copies of the parameters, after those already listed.
     */
    public void populate(Parameter[] parameters) {
        // A null array adds nothing but still fires the change event. Rows already listed stay, so
        // a caller that wants a fresh table clears getParameterList first.
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            try {
                // Cloning keeps table edits away from the caller's parameters. If cloning is
                // refused, the original object is shared instead.
                model.getList().add(parameters[i].clone());
            } catch (CloneNotSupportedException e) {
                model.getList().add(parameters[i]);
            }
        }
        model.fireTableDataChanged();
    }

    /**
     * The parameters shown, the edit in progress ended.
     */
    public List update() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // A new list, so later table changes don't alter it. The Parameter objects inside are the
        // same ones the table edits.
        return new ArrayList(model.getList());
    }

    /**
     * The list the table shows; clearing it empties the table.
     */
    public List getParameterList() {
        return model.getList();
    }
}
