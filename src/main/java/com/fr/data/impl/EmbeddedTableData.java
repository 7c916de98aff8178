/*
 * Holds a fixed table in memory as a list of column names and a list of Object[] rows. It is
 * filled either by copying another TableData or by reading XML. Rows read from XML may be shorter
 * than the column list, and getValueAt answers null for the missing cells. Each row is written as
 * a Row element with one child per cell, so nulls keep their positions through a write and a read.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set whose column names and rows are kept in the template itself: it needs no database.
 */
public class EmbeddedTableData implements TableData {

    private static final long serialVersionUID = 1L;

    private List columnNames = new ArrayList();
    private List rows = new ArrayList();

    public EmbeddedTableData() {
    }

    /**
     * A copy of all the rows of the data set.
     */
    public EmbeddedTableData(TableData tableData) throws TableDataException {
        int columnCount = tableData.getColumnCount();
        for (int c = 0; c < columnCount; c++) {
            columnNames.add(tableData.getColumnName(c));
        }
        // Rows are walked with hasRow rather than getRowCount, so a source that cannot tell its
        // count up front is still copied in full.
        for (int r = 0; tableData.hasRow(r); r++) {
            Object[] row = new Object[columnCount];
            for (int c = 0; c < columnCount; c++) {
                row[c] = tableData.getValueAt(r, c);
            }
            rows.add(row);
        }
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int columnIndex) {
        return (String) columnNames.get(columnIndex);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object[] row = (Object[]) rows.get(rowIndex);
        // Example: a row of 2 cells asked for column index 2 gives null instead of failing.
        return columnIndex < row.length ? row[columnIndex] : null;
    }

    public boolean hasRow(int rowIndex) {
        // A negative index is not a row, so the list is never indexed with it.
        return rowIndex >= 0 && rowIndex < rows.size();
    }

    public Parameter[] getParameters() {
        return new Parameter[0];
    }

    public void release() {
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        if ("ColumnName".equals(reader.getTagName())) {
            // A name read from an empty element is "" rather than null.
            columnNames.add(reader.getElementValue() == null ? "" : reader.getElementValue());
        } else if ("Row".equals(reader.getTagName())) {
            final List row = new ArrayList();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        // an O element holds a value, a Null element stands for none
                        row.add("O".equals(reader.getTagName()) ? ReportXMLUtils.readObject(reader) : null);
                    }
                }
            });
            // The row gets as many cells as the Row element had children.
            rows.add(row.toArray());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int c = 0; c < columnNames.size(); c++) {
            writer.startTAG("ColumnName").textNode((String) columnNames.get(c)).end();
        }
        for (int r = 0; r < rows.size(); r++) {
            Object[] row = (Object[]) rows.get(r);
            writer.startTAG("Row");
            for (int c = 0; c < row.length; c++) {
                if (row[c] == null) {
                    // An empty Null element keeps the cell's place, so the reader puts null back
                    // at the same index.
                    writer.startTAG("Null").end();
                } else {
                    ReportXMLUtils.writeObject(writer, row[c]);
                }
            }
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        EmbeddedTableData td = (EmbeddedTableData) super.clone();
        td.columnNames = new ArrayList(columnNames);
        // New lists, but the row arrays are shared with this table.
        td.rows = new ArrayList(rows);
        return td;
    }
}
