/*
 * Stands in for a TableData that is made by reflection from a stored class name, and forwards
 * every read to that instance. The instance is made on the first read and kept in a transient
 * field. release, setClassName and clone each drop it, so the next read builds a fresh one. Only
 * the class name goes into the XML.
 */
package com.fr.data.impl;

import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.parameter.Parameter;

/**
 * The data set of a TableData class named by its class name, made when first read.
 */
public class ClassTableData implements TableData {

    private static final long serialVersionUID = 1L;

    private String className;
    /**
     * Transient, so a deserialized copy starts without an instance and makes its own on the first
     * read.
     */
    private transient TableData tableData;

    public ClassTableData() {
    }

    public void setClassName(String className) {
        this.className = className;
        // Clearing the instance makes the next read build one of the new class instead of going on
        // with the old one.
        this.tableData = null;
    }

    /**
     * A new instance of the named class; a class that cannot be made or is no TableData throws.
     */
    private synchronized TableData createTableData() {
        if (tableData == null) {
            try {
                // newInstance needs a public no-argument constructor, and a class that is no
                // TableData fails the cast; either failure is wrapped just below.
                tableData = (TableData) FRCoreContext.classForName(className).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create the TableData of class \"" + className + "\": " + e.getMessage(), e);
            }
        }
        return tableData;
    }

    public int getColumnCount() throws TableDataException {
        return createTableData().getColumnCount();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return createTableData().getColumnName(columnIndex);
    }

    public int getRowCount() throws TableDataException {
        return createTableData().getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return createTableData().getValueAt(rowIndex, columnIndex);
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return createTableData().hasRow(rowIndex);
    }

    public Parameter[] getParameters() {
        // getParameters declares no checked exception, so a failed creation reaches its caller as
        // the RuntimeException.
        return createTableData().getParameters();
    }

    /**
     * Releases the instance and drops it; the next read makes a new one.
     */
    public synchronized void release() throws Exception {
        if (tableData != null) {
            tableData.release();
            tableData = null;
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "ClassTableDataAttr".equals(reader.getTagName())) {
            setClassName(reader.getAttr("className"));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ClassTableDataAttr").attr("className", className).end();
    }

    public Object clone() throws CloneNotSupportedException {
        ClassTableData td = (ClassTableData) super.clone();
        // The copy makes its own instance on its first read, so the two objects never share one.
        td.tableData = null;
        return td;
    }
}
