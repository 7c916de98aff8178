/*
 * A table model over ListTableModel's list in which each row is an Object[] read by column index.
 * Every cell is editable, and writes widen short or null rows, so reads past a row's end return
 * null instead of failing.
 */
package com.fr.cell.core;

/**
 * An editable table model whose rows are Object[], one element per column.
 * Rows may be longer or shorter than the column count.
 */
public class ArrayTableModel extends ListTableModel {

    public ArrayTableModel() {
    }

    public ArrayTableModel(String[] columnNames) {
        setColumn(columnNames);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object[] row = (Object[]) getList().get(rowIndex);
        return row != null && columnIndex < row.length ? row[columnIndex] : null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * Stores the value, growing the row array when it is too short.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Object[] row = (Object[]) getList().get(rowIndex);
        if (row == null || columnIndex >= row.length) {
            // Example: with 3 columns, writing column 5 into a 2-element row creates a 6-element
            // array, and writing column 1 into a null row creates a 3-element one.
            Object[] newRow = new Object[Math.max(getColumnCount(), columnIndex + 1)];
            if (row != null) {
                System.arraycopy(row, 0, newRow, 0, row.length);
            }
            row = newRow;
            // The grown array replaces the stored row so later reads see it.
            getList().set(rowIndex, row);
        }
        row[columnIndex] = value;
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
