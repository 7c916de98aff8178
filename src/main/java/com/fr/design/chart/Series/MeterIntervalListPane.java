/*
 * Edits a MeterStyle's intervals as rows of text in a four-column table. populate turns each
 * interval into strings. update clears the style and parses each row back into a new
 * MeterInterval. Because every cell is plain text, numbers and colours are only checked when
 * update runs.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.chart.plot.MeterInterval;
import com.fr.chart.plot.MeterStyle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The intervals of a meter, a row each: label, begin and end value, and the colour as #RRGGBB
 * (empty: none).
 */
public class MeterIntervalListPane extends JComponent {

    private DefaultTableModel model = new DefaultTableModel(new Object[]{Inter.getLocText("Label"),
            Inter.getLocText("Begin_Value"), Inter.getLocText("End_Value"), Inter.getLocText("Color")}, 0);
    private JTable table = new JTable(model);

    public MeterIntervalListPane() {
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(300, 90));
        add(scrollPane, BorderLayout.CENTER);
        JButton addButton = new JButton(Inter.getLocText("Add"));
        JButton removeButton = new JButton(Inter.getLocText("Delete"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new row has an empty label, 0 to 0, and no colour.
                model.addRow(new Object[]{"", "0", "0", ""});
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Commits any edit before the row is removed. Nothing is removed when no row is
                // selected.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                if (table.getSelectedRow() >= 0) {
                    model.removeRow(table.getSelectedRow());
                }
            }
        });
        add(GUICoreUtils.createFlowPane(new JButton[]{addButton, removeButton}, FlowLayout.LEFT), BorderLayout.SOUTH);
    }

    public void populate(MeterStyle style) {
        model.setRowCount(0);
        for (int i = 0; i < style.getIntervalCount(); i++) {
            MeterInterval interval = style.getInterval(i);
            Color c = interval.getBackgroundColor();
            model.addRow(new Object[]{interval.getLabel(), String.valueOf(interval.getBeginValue()),
                    String.valueOf(interval.getEndValue()), c == null ? "" : String.format("#%06X", c.getRGB() & 0xFFFFFF)});
        }
    }

    /**
     * Replaces the meter's intervals by the rows; a row whose numbers do not parse is left out.
     */
    public void update(MeterStyle style) {
        if (table.isEditing()) {
            // Commits a cell that is still being edited, so its text is parsed below.
            table.getCellEditor().stopCellEditing();
        }
        // The style is cleared before any row is parsed. Rows that fail to parse are not kept, so
        // the style can end up with fewer intervals than the table has rows.
        style.clearAllInterval();
        // The model's own row data, read in table order.
        Vector rows = model.getDataVector();
        for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.get(i);
            try {
                MeterInterval interval = new MeterInterval(String.valueOf(row.get(0)),
                        Double.parseDouble(String.valueOf(row.get(1)).trim()), Double.parseDouble(String.valueOf(row.get(2)).trim()));
                String color = String.valueOf(row.get(3)).trim();
                if (color.length() > 0) {
                    // Color.decode throws NumberFormatException on bad text. The same catch then
                    // skips the whole row, because addInterval is never reached.
                    interval.setBackgroundColor(Color.decode(color));
                }
                style.addInterval(interval);
            } catch (NumberFormatException e) {
                // not a whole row
            }
        }
    }
}
