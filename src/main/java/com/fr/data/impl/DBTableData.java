package com.fr.data.impl;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

/**
 * The rows of a SQL query (or "{call ...}") on a database, read on demand and kept in memory
 * until released.
 */
public class DBTableData implements TableData {

    private static final long serialVersionUID = 1L;

    private DatabaseConnection database;
    private String query;
    private Parameter[] parameters = new Parameter[0];
    private transient MemCachedAdapter adapter;

    public DBTableData() {
    }

    public DBTableData(DatabaseConnection database, String query) {
        this.database = database;
        this.query = query;
    }

    public DatabaseConnection getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseConnection database) {
        this.database = database;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters == null ? new Parameter[0] : parameters;
    }

    private synchronized MemCachedAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MemCachedAdapter(database, query);
        }
        return adapter;
    }

    public int getColumnCount() throws TableDataException {
        return getAdapter().getColumnCount();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return getAdapter().getColumnName(columnIndex);
    }

    public int getRowCount() throws TableDataException {
        return getAdapter().getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return getAdapter().getValueAt(rowIndex, columnIndex);
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return getAdapter().hasRow(rowIndex);
    }

    /**
     * Drops the rows read and closes the connection; the next read runs the query again.
     */
    public synchronized void release() throws Exception {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Connection".equals(tag)) {
            Object o = ReportXMLUtils.readXMLable(reader);
            database = o instanceof DatabaseConnection ? (DatabaseConnection) o : null;
        } else if ("Query".equals(tag)) {
            query = reader.getElementValue();
        } else if (Parameter.ARRAY_XML_TAG.equals(tag)) {
            parameters = ReportXMLUtils.readParameters(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (parameters.length > 0) {
            ReportXMLUtils.writeParameters(writer, parameters);
        }
        ReportXMLUtils.writeXMLable(writer, database, "Connection");
        if (query != null) {
            writer.startTAG("Query").textNode(query).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        DBTableData td = (DBTableData) super.clone();
        td.adapter = null;
        td.parameters = new Parameter[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            td.parameters[i] = (Parameter) parameters[i].clone();
        }
        if (database != null) {
            td.database = (DatabaseConnection) database.clone();
        }
        return td;
    }
}
