/*
 * Serves a fixed table of three columns and five rows through the TableData interface, read
 * straight from static arrays. It has no parameters, and XML reading, XML writing and release do
 * nothing.
 */
package com.fr.report.cellElement.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.parameter.Parameter;

/**
 * An in-memory data set of five people (dept, name, age), for the tests of data columns.
 */
public class StaffData implements TableData {

    private static final String[] NAMES = {"dept", "name", "age"};
    private static final Object[][] ROWS = {
            {"A", "Ann", 31}, {"B", "Bob", 42}, {"A", "Cy", 23}, {"B", "Dee", 50}, {"C", "Eve", 28}};

    public int getColumnCount() {
        return NAMES.length;
    }

    public String getColumnName(int col) {
        return NAMES[col];
    }

    public int getRowCount() {
        return ROWS.length;
    }

    public Object getValueAt(int row, int col) {
        return ROWS[row][col];
    }

    /**
     * Only the upper bound is checked, so a negative row returns true.
     */
    public boolean hasRow(int row) {
        return row < ROWS.length;
    }

    public Parameter[] getParameters() {
        return new Parameter[0];
    }

    public void release() {
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * Returns this rather than a copy; the data lives in static arrays that nothing here writes
     * to.
     */
    public Object clone() {
        return this;
    }
}
