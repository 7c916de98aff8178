/*
 * Keeps one series per row of a two-column table, with buttons to add and delete rows. populate
 * replaces all rows with the definition's entries. update only calls addSeries, once per row in
 * table order, and never removes anything from the definition.
 */
package com.fr.design.chart;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.data.core.define.SeriesListDefinition;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * The series of a range chart, a row each: its name and its values (a formula "=..." or values
 * separated by commas).
 */
public class RangeDataSeriesPane extends JPanel {

    private DefaultTableModel model = new DefaultTableModel(new Object[]{Inter.getLocText("ChartF-Series_Name"),
            Inter.getLocText("ChartF-Series_Value")}, 0);
    private JTable table = new JTable(model);

    public RangeDataSeriesPane() {
        setLayout(LayoutFactory.createBorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JButton addButton = new JButton(Inter.getLocText("Add"));
        JButton removeButton = new JButton(Inter.getLocText("Delete"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new row has an empty name and empty values, and update stores them as they
                // are.
                model.addRow(new Object[]{"", ""});
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stopping the edit first commits the typed text and closes the editor before its
                // row is removed.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                // Only the lead selected row is removed, and nothing is removed when no row is
                // selected.
                if (table.getSelectedRow() >= 0) {
                    model.removeRow(table.getSelectedRow());
                }
            }
        });
        add(GUICoreUtils.createFlowPane(new JButton[]{addButton, removeButton}, FlowLayout.LEFT), BorderLayout.SOUTH);
    }

    public void populate(SeriesListDefinition definition) {
        // The table is emptied first so that repeated calls do not duplicate rows.
        model.setRowCount(0);
        List list = definition.getSeriesList();
        for (int i = 0; i < list.size(); i++) {
            SeriesListDefinition.SeriesEntry entry = (SeriesListDefinition.SeriesEntry) list.get(i);
            // A null value shows as an empty cell. Any other value is turned into text.
            model.addRow(new Object[]{entry.getSeriesName(), entry.getValue() == null ? "" : entry.getValue().toString()});
        }
    }

    public void update(SeriesListDefinition definition) {
        if (table.isEditing()) {
            // Commits a cell that is still being edited, so its text is included.
            table.getCellEditor().stopCellEditing();
        }
        for (int i = 0; i < model.getRowCount(); i++) {
            // The name goes through String.valueOf, so a null cell becomes "null". The value cell
            // is passed on as the object it holds.
            definition.addSeries(new SeriesListDefinition.SeriesEntry(String.valueOf(model.getValueAt(i, 0)),
                    model.getValueAt(i, 1)));
        }
    }
}
