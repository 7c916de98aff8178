/*
 * Reads one column of a database table through a named data connection and returns either every
 * value in it or the value in one row. `run` checks the argument count and takes the optional row
 * number, then passes everything to `records`. `records` opens a JDBC connection and confirms the
 * table exists. It reads the table's column names and resolves the field either as a 1-based
 * column number or through `findColumn` by name. It then selects that single column and walks the
 * result set, closing the statement, result set and connection before returning.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class RECORDS extends NormalFunction {
	public Object run(Object[] v) {
		// Accepts three or four arguments: connection name, table name, field (an `Integer` column
		// number or a column name), and an optional row.
		if (v.length >= 3 && v.length <= 4) {
			String database = v[0].toString();
			String table = v[1].toString();
			Object field = v[2];
			int row = -1;

			if (v.length == 4) {
				Object ob = v[3];

				// Only an `Integer` fourth argument sets the row; any other type leaves it at -1,
				// so the whole column is returned.
				if (ob instanceof Integer) {
					row = Integer.parseInt(ob.toString());
				}
			}

			return records(database, table, field, row);
		} else {
			return Primitive.ERROR_NAME;
		}
	}

	private Object records(String dataConnectionName, String tableName,
			Object field, int row) {
		FArray fa = new FArray();
		if (field == null || tableName == null || dataConnectionName == null) {
			return Primitive.NULL;
		}
		Connection con = FRContext.getDatasourceManager().getConnection(
				dataConnectionName);
		// Only a `DatabaseConnection` can open a JDBC connection, so any other connection type
		// yields `NULL`.
		if (con == null || !(con instanceof DatabaseConnection)) {
			return Primitive.NULL;
		}
		DatabaseConnection datacon = (DatabaseConnection) con;
		java.sql.Connection connection = null;

		try {
			// A failure is logged and `connection` stays null.
			connection = datacon.createConnection();
		} catch (Exception e1) {
			FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
		}

		// The existence check uses the connection definition rather than the open JDBC connection,
		// so the opened connection is closed before returning.
		if (!DBUtils.isExsitedTable(((DatabaseConnection) con), tableName)) {
			DBUtils.closeConnection(connection);
			return Primitive.NULL;
		}
		String sql = "";
		String[] columns = null;
		int length = 0;
		// This first query is used only to read the table's column names through `checkInColumn`,
		// whose first element holds them as a `String[]`.
		sql = "select * from " + tableName;

		try {
			columns = (String[]) DBUtils.checkInColumn(connection, sql)[0];
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		// 如果输入的列号，把列名获取出来
		if (field instanceof Integer) {
			// Column numbers are 1-based; for example, field 2 selects `columns[1]`.
			length = Integer.parseInt(field.toString());

			// 把sql语句重组
			sql = "select " + columns[length - 1] + " from " + tableName;
		} else {
			// A name that matches no column, ignoring case and surrounding spaces, closes the
			// connection and returns `NULL`. Otherwise the column's own spelling goes into the
			// SQL.
			String columnName = findColumn(columns, field.toString());
			if (columnName == null) {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
				return Primitive.NULL;
			}
			sql = "select " + columnName + " from " + tableName;
		}

		PreparedStatement prep = null;

		try {
			prep = connection.prepareStatement(sql);
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		ResultSet resultset = null;
		// `result` starts as the empty array. In the row branch it is replaced only when the row
		// is reached, so row 0, or a row past the end, returns an empty `FArray`.
		Object result = fa;

		try {
			resultset = prep.executeQuery();
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		try {
			if (row >= 0) {
				// `m` counts records from 1. For row 2, the first record is skipped and the second
				// record's value becomes the result.
				int m = 0;

				while (resultset.next()) {
					m++;

					if (m != row) {
						continue;
					}

					if (field instanceof Integer) {
						result = resultset.getObject(columns[length - 1]);
					} else {
						// Reads by the field text as given, not by the resolved `columnName`.
						result = resultset.getObject(field.toString());
					}
					break;
				}
			} else {
				// Without a row, every record's value for the chosen column is appended to `fa` in
				// result-set order.
				while (resultset.next()) {
					if (field instanceof Integer) {
						fa.add(resultset.getObject(columns[length - 1]));
					} else {
						fa.add(resultset.getObject(field.toString()));
					}
				}
			}
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		try {
			if (prep != null) {
				prep.close();
			}
			if (resultset != null) {
				resultset.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Returns the first column equal to `name` after trimming `name`, ignoring case; null entries
	 * are skipped, and null input or no match gives null.
	 */
	private static String findColumn(String[] columns, String name) {
		if (columns == null || name == null) {
			return null;
		}
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] != null && columns[i].equalsIgnoreCase(name.trim())) {
				return columns[i];
			}
		}
		return null;
	}

	public String getCN() {
		return "RECORDS(connection, table,field):返回数据库表table中字段名field下的所有元素。"
				+ "\n" + "示例：" + "\n"
				+ "数据库BASE中有个名叫task的表的内容如下：" + "\n" + "name start  end" + "\n"
				+ "a    2008   2009" + "\n" + "b    2009   2012" + "\n"
				+ "那么RECORDS(\"BASE\",\"task\",\"end\")等于[2009,2012]." + "\n\n"
				+ "RECORDS(connection, table,field,row)"
				+ "返回table中field字段下的第row行的记录，field可以为列名也可以为列号。"
				+ "\n" + "    RECORDS(\"BASE\",\"task\",\"end\",2)等于2012." + "\n"
				+ "    RECORDS(\"BASE\",\"task\",2,2)等于2009.";
	}

	public String getEN() {
		return "";
	}
}
