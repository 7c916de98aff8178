/*
 * Builds a one-row INSERT statement for a table. addColumn collects column names, type codes and
 * values in three parallel lists. createPreparedStatement turns those lists into SQL text with one
 * ? per column, prepares it on the given connection and binds each value at its position. All
 * columns must be added before the statement is created, because it reads the lists as they are at
 * that moment.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * An INSERT of one row: INSERT INTO t(A,B) VALUES(?,?), the values bound in the order added.
 */
public class Insert extends AbstractDML {

    /**
     * Index i of these three lists always describes the same column, because addColumn adds to all
     * three or to none.
     */
    private List columnNameList = new ArrayList();
    private IntList columnTypeList = new IntList();
    private List columnValueList = new ArrayList();

    public Insert(Table t) {
        this(t, DialectFactory.getDefaultDialect());
    }

    public Insert(Table t, Dialect dialect) {
        super(t, dialect);
    }

    /**
     * Adds a column with its java.sql.Types code and value; a null name is ignored.
     */
    public void addColumn(String columnName, int columnType, Object columnValue) {
        if (columnName == null) {
            return;
        }
        columnNameList.add(columnName);
        columnTypeList.add(columnType);
        columnValueList.add(columnValue);
    }

    /**
     * Like Update, logs and gives null when there is no connection, table or column.
     */
    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        if (connection == null || getTable() == null || columnNameList.isEmpty()) {
            FRContext.getLogger().log(Level.WARNING, "Connection, table and insert columns can not be null.");
            return null;
        }
        if (dialect == null) {
            dialect = DialectFactory.getDefaultDialect();
        }
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        // For columns A and B this gives names "A,B", each written by the dialect, and marks
        // "?,?"; a comma goes before every item but the first.
        for (int i = 0; i < columnNameList.size(); i++) {
            names.append(i == 0 ? "" : ",").append(dialect.column2SQL((String) columnNameList.get(i)));
            marks.append(i == 0 ? "?" : ",?");
        }
        String sql = "INSERT INTO " + getTable().toStatementSQLString(dialect) + "(" + names + ") VALUES(" + marks + ")";
        FRContext.getLogger().log(Level.INFO, sql);

        PreparedStatement stmt = connection.prepareStatement(sql);
        // JDBC parameters count from 1, so the value at list index i binds to parameter i + 1, in
        // the same order as the names.
        for (int i = 0; i < columnNameList.size(); i++) {
            DBUtils.applyColumnTypeValue(stmt, i + 1, columnTypeList.get(i), columnValueList.get(i));
        }
        return stmt;
    }
}
