/*
 * Edits a list of rows held by a ListTableModel in a single-selection JTable, with a row of
 * buttons picked by the style codes given. Each button ends any cell edit, changes the model's row
 * list directly, fires a full data change and reselects the row it acted on. Callers swap in a
 * model with populate and read it back with update, which also commits the cell being edited.
 */
package com.fr.design.gui.xpane;

import com.fr.base.Inter;
import com.fr.cell.core.ArrayTableModel;
import com.fr.cell.core.ListTableModel;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * A table of rows with the buttons its styles ask for: add a row, delete, move up and down.
 */
public class TableEditorPane extends JPanel {

    /**
     * Style codes index the label names in createButton, so they must stay 0 to 3 in this order.
     */
    public static final int ADDONESTYLE = 0;
    public static final int DELETESTYLE = 1;
    public static final int MOVEUPSTYLE = 2;
    public static final int MOVEDOWNSTYLE = 3;

    private JTable editTable;

    public TableEditorPane(String[] columns, int[] buttonStyles) {
        this.setLayout(new BorderLayout(4, 4));
        editTable = new JTable(new ArrayTableModel(columns));
        editTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (int i = 0; i < buttonStyles.length; i++) {
            buttons.add(createButton(buttonStyles[i]));
        }
        this.add(buttons, BorderLayout.NORTH);
        this.add(new JScrollPane(editTable), BorderLayout.CENTER);
    }

    private JButton createButton(final int style) {
        String[] names = {"Add", "Delete", "Utils-Move_Up", "Utils-Move_Down"};
        // A style outside 0 to 3 throws an ArrayIndexOutOfBoundsException here, while the pane is
        // being built.
        JButton button = new JButton(Inter.getLocText(names[style]));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ending the edit first puts any typed value into its row before rows are added,
                // removed or moved.
                stopEditing();
                ListTableModel model = (ListTableModel) editTable.getModel();
                List rows = model.getList();
                int index = editTable.getSelectedRow();
                int select = index;
                if (style == ADDONESTYLE) {
                    // A new row is an empty array as wide as the model's columns, added at the
                    // end, then selected and opened for editing in its first cell.
                    rows.add(new Object[model.getColumnCount()]);
                    select = rows.size() - 1;
                } else if (index < 0) {
                    return;
                } else if (style == DELETESTYLE) {
                    rows.remove(index);
                    // Selects the row that moved into the deleted one's place, or the new last
                    // row. Deleting index 2 of three rows selects index 1; deleting the only row
                    // gives -1, so nothing is selected.
                    select = Math.min(index, rows.size() - 1);
                } else {
                    select = style == MOVEUPSTYLE ? index - 1 : index + 1;
                    // Moving the first row up or the last row down does nothing.
                    if (select < 0 || select >= rows.size()) {
                        return;
                    }
                    // Removes the row and reinserts it at the neighbour's index; moving index 2 up
                    // puts it at 1 and pushes the old row 1 to 2.
                    rows.add(select, rows.remove(index));
                }
                // The list was changed directly rather than through the model, so the table is
                // told that all of its data changed.
                model.fireTableDataChanged();
                if (select >= 0) {
                    editTable.setRowSelectionInterval(select, select);
                    if (style == ADDONESTYLE) {
                        editTable.editCellAt(select, 0);
                    }
                }
            }
        });
        return button;
    }

    private void stopEditing() {
        if (editTable.getCellEditor() != null) {
            editTable.getCellEditor().stopCellEditing();
        }
    }

    public JTable getEditTable() {
        return editTable;
    }

    public void populate(ArrayTableModel model) {
        editTable.setModel(model);
    }

    /**
     * The table's model, with the cell being edited ended.
     */
    public ListTableModel update() {
        stopEditing();
        return (ListTableModel) editTable.getModel();
    }
}
