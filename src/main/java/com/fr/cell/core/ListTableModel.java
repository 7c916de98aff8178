/*
 * Backs a Swing table with a list that holds one element per row. The column count and headers
 * come from a names array, and subclasses supply getValueAt.
 */
package com.fr.cell.core;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list that holds one object per row. Subclasses give
 * the cell values.
 */
public abstract class ListTableModel extends AbstractTableModel {
    private String[] columnNames = new String[0];
    private List list = new ArrayList();

    /**
     * Sets the column names, which also fix the column count.
     */
    public void setColumn(String[] columnNames) {
        // A null array means no columns. The structure event makes a listening JTable rebuild its
        // columns and headers.
        this.columnNames = columnNames == null ? new String[0] : columnNames;
        fireTableStructureChanged();
    }

    /**
     * The live row list: changes show after a fireTableDataChanged.
     */
    public List getList() {
        return list;
    }

    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }
}
