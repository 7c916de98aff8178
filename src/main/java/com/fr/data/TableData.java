/*
 * Interface for a named-column, row-indexed data set, with its release step and the parameters its
 * query needs, plus a shared empty constant. Reads go through the getters, which may throw
 * TableDataException, and release frees what the reads took.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;

/**
 * A data set: named columns and rows of values.
 */
public interface TableData extends XMLable {

    /**
     * A data set with no columns and no rows.
     */
    public static final TableData EMPTY_TABLEDATA = new TableData() {
        // Every getter of the empty set returns 0, null or false for any index and throws nothing.
        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int columnIndex) {
            return null;
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

        public boolean hasRow(int rowIndex) {
            return false;
        }

        // A new empty array on each call, never null.
        public Parameter[] getParameters() {
            return new Parameter[0];
        }

        // Holds nothing to free, so release and the XML methods do nothing.
        public void release() {
        }

        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        // Returns the same instance, so the empty set stays a single shared object and a clone of
        // it is == to it.
        public Object clone() {
            return this;
        }
    };

    public int getColumnCount() throws TableDataException;

    public String getColumnName(int columnIndex) throws TableDataException;

    public int getRowCount() throws TableDataException;

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * True when the data set has a row of that index; reads no further than that row.
     */
    public boolean hasRow(int rowIndex) throws TableDataException;

    /**
     * The parameters the data set takes, e.g. those its query refers to.
     */
    public Parameter[] getParameters();

    /**
     * Frees what reading the data took, e.g. a database connection.
     */
    public void release() throws Exception;
}
