/*
 * Runs one SQL query, or a stored procedure call, over a connection opened from a
 * DatabaseConnection, and leaves the reading and keeping of rows to subclasses. Every read path
 * first calls initConnectionAndResult. It opens the connection, binds any parameter values,
 * executes, records column names and types, then hands over to initRowValueStatus.
 * shortcutGetRowCount can count rows with a wrapping COUNT(*) query. releaseConnection closes the
 * JDBC resources but keeps what was read, while release also resets the run so the next read
 * queries again.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Level;

/**
 * Reads the rows of a query on a database. The query runs once, when first needed; subclasses
 * decide how the rows are read and kept.
 */
public abstract class TableDataAdapter implements Serializable {

    private static final long serialVersionUID = 1L;

    protected DatabaseConnection database;
    protected String sql;
    protected transient java.sql.Connection connection;
    protected transient ResultSet resultSet;
    /**
     * java.sql.Types codes of the columns, in result set order; its length is the column count.
     */
    protected int[] columnTypeArray;
    // True once the result set has no more rows.
    protected boolean isCheckRowOver = false;

    private transient Statement statement;
    // The values bound to the ? of the query, in order.
    private Object[] parameterValues = new Object[0];
    private String[] columnNameArray;
    /**
     * Transient, so a deserialized adapter runs the query again on its first read.
     */
    private transient boolean initialized = false;
    /**
     * -1 means not counted yet, or counting failed.
     */
    private int rowCount = -1;

    public TableDataAdapter(DatabaseConnection database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public void setParameterValues(Object[] parameterValues) {
        this.parameterValues = parameterValues;
    }

    /**
     * A statement of the query with its values bound; a plain one when it has none.
     */
    private Statement createStatement(String query) throws SQLException {
        if (parameterValues.length == 0) {
            return connection.createStatement();
        }
        PreparedStatement ps = connection.prepareStatement(query);
        for (int i = 0; i < parameterValues.length; i++) {
            Object value = parameterValues[i];
            // JDBC indexes parameters from 1. A java.util.Date that is not a java.sql.Date is
            // bound as a Timestamp so its time of day survives.
            ps.setObject(i + 1, value instanceof Date && !(value instanceof java.sql.Date)
                    ? new Timestamp(((Date) value).getTime()) : value);
        }
        return ps;
    }

    private ResultSet executeQuery(Statement st, String query) throws SQLException {
        // A prepared statement already holds its SQL; a plain one is given the query here.
        return st instanceof PreparedStatement ? ((PreparedStatement) st).executeQuery() : st.executeQuery(query);
    }

    public abstract int getRowCount() throws TableDataException;

    public abstract Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    protected abstract boolean hasRow(int rowIndex) throws TableDataException;

    /**
     * Sets up the keeping of rows, right after the query has run.
     */
    protected abstract void initRowValueStatus();

    public int getColumnCount() throws TableDataException {
        initConnectionAndResult();
        return columnTypeArray.length;
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        initConnectionAndResult();
        return columnNameArray[columnIndex];
    }

    /**
     * Runs the query unless it has run since the last release: opens the connection, reads the
     * column names and types, and calls initRowValueStatus. A "{call ...}" runs as a procedure.
     */
    protected synchronized void initConnectionAndResult() throws TableDataException {
        if (initialized) {
            return;
        }
        try {
            connection = database.createConnection();
            if (DBUtils.isProcedure(sql)) {
                Object[] re = DBUtils.remoteProcedureCall(connection, sql);
                statement = (Statement) re[0];
                resultSet = (ResultSet) re[1];
            } else {
                statement = createStatement(sql);
                // The fetch size comes from the dialect of the opened connection and is set only
                // when positive.
                int fetchSize = DialectFactory.generateDialect(connection).getFetchSize();
                if (fetchSize > 0) {
                    statement.setFetchSize(fetchSize);
                }
                resultSet = executeQuery(statement, sql);
            }
            // A procedure may return no result set, and it then has zero columns.
            ResultSetMetaData meta = resultSet == null ? null : resultSet.getMetaData();
            columnTypeArray = new int[meta == null ? 0 : meta.getColumnCount()];
            columnNameArray = new String[columnTypeArray.length];
            for (int i = 0; i < columnTypeArray.length; i++) {
                // Metadata columns count from 1, the arrays from 0.
                columnTypeArray[i] = meta.getColumnType(i + 1);
                columnNameArray[i] = meta.getColumnLabel(i + 1);
            }
            // The flag is set before initRowValueStatus, so a call back into getColumnCount or
            // getColumnName from there returns at once instead of running the query again.
            initialized = true;
            initRowValueStatus();
        } catch (Exception e) {
            // Whatever was opened is closed before the failure is reported with the query text
            // appended.
            releaseConnection();
            throw new TableDataException(e.getMessage() + "\nQuery is:" + sql, e);
        }
    }

    /**
     * The row count by a SELECT COUNT(*) over the query, counted once; -1 when it is not known
     * (a procedure, all rows already read, or the count failed).
     */
    protected int shortcutGetRowCount() throws TableDataException {
        // Counting is skipped for procedures, once the rows have been read to the end, and once a
        // count is cached.
        if (rowCount >= 0 || isCheckRowOver || DBUtils.isProcedure(sql)) {
            return rowCount;
        }
        initConnectionAndResult();
        if (connection == null) {
            return rowCount;
        }
        Statement smt = null;
        try {
            // Example: "SELECT a FROM x WHERE b = ?" becomes "SELECT COUNT(*) FROM (SELECT a FROM
            // x WHERE b = ?) t", so the same values bind to the same ? in order. The alias t is
            // there because several databases demand one for a derived table.
            String count = "SELECT COUNT(*) FROM (" + sql + ") t";
            smt = createStatement(count);
            ResultSet rs = executeQuery(smt, count);
            rowCount = rs.next() ? rs.getInt(1) : -1;
        } catch (SQLException e) {
            // A failed count is only logged; rowCount stays -1, so the next call tries again.
            FRContext.getLogger().log(Level.INFO, "Cannot count the rows of: " + sql + "\n" + e.getMessage());
        } finally {
            DBUtils.closeStatement(smt);
        }
        return rowCount;
    }

    /**
     * Closes the result set, statement and connection; the rows read so far stay.
     */
    public void releaseConnection() {
        DBUtils.closeResultSet(resultSet);
        DBUtils.closeStatement(statement);
        DBUtils.closeConnection(connection);
        resultSet = null;
        statement = null;
        connection = null;
    }

    /**
     * Closes the connection and forgets the run, so the next read runs the query again.
     */
    protected void release() throws SQLException {
        releaseConnection();
        initialized = false;
        isCheckRowOver = false;
        // With the connection gone and these flags reset, the next read runs the query again and
        // the rows may be counted anew.
        rowCount = -1;
    }
}
