/*
 * Runs a parameterized SQL query against a DatabaseConnection and serves its rows through a
 * MemCachedAdapter. On the first read, getAdapter rewrites the query: each ${name} becomes a ? or
 * a processor's SQL clause, and the bound values are collected in order. It then builds the
 * adapter. The adapter and its rows stay until release, or until setDatabase, setQuery or
 * setParameters drops them. readXML and writeXML keep the parameters, connection and query text,
 * and clones deep-copy the parameters and connection.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rows of a SQL query (or "{call ...}") on a database, read on demand and kept in memory
 * until released. The query's ${name} are the values of its parameters, bound as statement
 * parameters.
 */
public class DBTableData implements TableData {

    private static final long serialVersionUID = 1L;

    // ${name}, alone or in single quotes.
    private static final Pattern PARAMETER = Pattern.compile("('?)\\$\\{\\s*([^}]*?)\\s*\\}\\1");

    private DatabaseConnection database;
    private String query;
    /**
     * The setter turns null into an empty array, so the loops below need no null check.
     */
    private Parameter[] parameters = new Parameter[0];
    /**
     * Transient, so a deserialized copy runs the query afresh on its first read.
     */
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
        dropAdapter();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
        dropAdapter();
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters == null ? new Parameter[0] : parameters;
        dropAdapter();
    }

    private synchronized void dropAdapter() {
        // The field is cleared before the old adapter is released, so a failed release cannot
        // leave stale rows in place.
        MemCachedAdapter old = adapter;
        adapter = null;
        if (old != null) {
            try {
                old.release();
            } catch (Exception e) {
                // The rows are dropped either way; the next read runs the query again.
            }
        }
    }

    private synchronized MemCachedAdapter getAdapter() {
        if (adapter == null) {
            List values = new ArrayList();
            // bindParameters fills values while it builds the SQL. Java evaluates that argument
            // before the constructor runs, so values.toArray() below sees every bound value in ?
            // order.
            adapter = new MemCachedAdapter(database, bindParameters(values));
            adapter.setParameterValues(values.toArray());
        }
        return adapter;
    }

    /**
     * The query with each ${name} (or '${name}') of a parameter turned into a ?, whose value (a
     * formula's result) is added to the list; a SQL clause value goes in as it is.
     */
    private String bindParameters(List values) {
        if (query == null) {
            return null;
        }
        Matcher m = PARAMETER.matcher(query);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = null;
            for (int i = 0; i < parameters.length; i++) {
                // Names match ignoring case and the loop does not stop, so with two parameters of
                // the same name the later one's value is used. A name that no parameter has binds
                // null.
                if (parameters[i].getName() != null && parameters[i].getName().equalsIgnoreCase(m.group(2))) {
                    value = parameters[i].getValue();
                }
            }
            if (value instanceof Formula) {
                // A formula is evaluated once here with a fresh calculator, so its result stays
                // fixed for the life of this adapter.
                value = ScriptUtils.executeFormula(Calculator.createCalculator(), (Formula) value);
            }
            if (value instanceof SQLQueryUnitProcessor.Clause) {
                // A clause made by a parameter processor goes in as SQL, with its own values.
                values.addAll(Arrays.asList(((SQLQueryUnitProcessor.Clause) value).getValues()));
                // quoteReplacement keeps a $ or a backslash in the clause SQL from being read as a
                // group reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(((SQLQueryUnitProcessor.Clause) value).getSQL()));
                continue;
            }
            values.add(value);
            // Example: "SELECT * FROM t WHERE id = '${id}' AND n = ${N}" with parameters id = 5
            // and n = "a" becomes "SELECT * FROM t WHERE id = ? AND n = ?" with values [5, "a"].
            m.appendReplacement(sb, "?");
        }
        m.appendTail(sb);
        return sb.toString();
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
            // Anything read that is not a DatabaseConnection leaves the table with no database.
            database = o instanceof DatabaseConnection ? (DatabaseConnection) o : null;
        } else if ("Query".equals(tag)) {
            query = reader.getElementValue();
        } else if (Parameter.ARRAY_XML_TAG.equals(tag)) {
            parameters = ReportXMLUtils.readParameters(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // An empty parameter array writes no parameter element, and reading such XML keeps the
        // empty default.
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
        // Parameters and connection are cloned, so edits to the copy's parameters or connection
        // leave this table alone. The copy gets no adapter and runs its own query.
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
