/*
 * Lists the column names of a database table as an FArray. The arguments are the table name
 * followed by the connection name. The name is resolved through the datasource manager to a
 * DatabaseConnection, a JDBC connection is opened, and DBUtils.checkInColumn is run on "select *
 * from <table>". The first element of that result, if a String[], is copied into the array. The
 * JDBC connection is closed in finally.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.sql.SQLException;
import java.util.logging.Level;

public class FIELDARRAY extends NormalFunction {
    public Object run(Object[] values) {
        if (values.length != 2) {
            return Primitive.ERROR_NAME;
        }
        String tableName = values[0].toString();
        String connectionName = values[1].toString();
        FArray array = new FArray();
        // The table name is checked with isPlainTableName before it is concatenated into SQL text.
        if (tableName == null || connectionName == null || !DBUtils.isPlainTableName(tableName)) {
            return Primitive.NULL;
        }

        Connection connection = FRContext.getDatasourceManager().getConnection(connectionName);
        // A non-database connection, or a name that resolves to nothing, yields Primitive.NULL
        // rather than an empty array.
        if (connection != null && connection instanceof DatabaseConnection) {
            DatabaseConnection dc = (DatabaseConnection) connection;
            java.sql.Connection conn = null;
            try {
                conn = dc.createConnection();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            String sql = "select * from " + tableName;
            Object tmp = null;
            try {
                tmp = DBUtils.checkInColumn(conn, sql)[0];
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            } finally {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // If the first element is not a String[], for instance because the query failed and
            // tmp stayed null, the returned array is empty.
            if (tmp instanceof String[]) {
                String[] fields = (String[]) tmp;
                for (int i = 0; i < fields.length; i++) {
                    array.add(fields[i]);
                }
            }
            return array;
        } else {
            return Primitive.NULL;
        }
    }

    public String getCN() {
        return "";
    }

    public String getEN() {
        return "";
    }
}
