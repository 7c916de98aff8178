package com.fr.data;

import com.fr.base.XMLable;

/**
 * A data set: named columns and rows of values.
 */
public interface TableData extends XMLable {

    public int getColumnCount() throws TableDataException;

    public String getColumnName(int columnIndex) throws TableDataException;

    public int getRowCount() throws TableDataException;

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * Frees what reading the data took, e.g. a database connection.
     */
    public void release() throws Exception;
}
