/*
 * Runs an SQL statement on a named connection and returns one cell, or a whole column, of the
 * result. The result comes from the cache manager, keyed by connection and statement. Column and
 * row arguments are 1-based and are turned into 0-based indices before use.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.TableDataAdapter;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.util.Utils;

import java.util.logging.Level;

public class SQL extends NormalFunction {
	public Object run(Object[] v) {
		if (v.length < 3) {
			return Primitive.ERROR_NAME;
		}
		String databaseName = Utils.objectToString(v[0]);
		String sqlStatement = Utils.objectToString(v[1]);
		// For example, `columnIndex` 2 becomes index 1, the second column.
		int columnIndex = Utils.objectToNumber(v[2], false).intValue() - 1;
		int rowIndex = -1;

		if (v.length > 3) {
			// A row argument of 0 or less becomes negative and falls through to the whole-column
			// path.
			rowIndex = Utils.objectToNumber(v[3], false).intValue() - 1;
		}

		TableDataAdapter tableDataAdapter = FRContext.getCacheManager().get(
				new NameDatabaseConnection(databaseName), sqlStatement, 20000L);
		try {
			if (rowIndex >= 0) {
				return tableDataAdapter.getValueAt(rowIndex, columnIndex);
			}

			Object[] returnValue = new Object[tableDataAdapter.getRowCount()];
			for (int i = 0; i < returnValue.length; i++) {
				returnValue[i] = tableDataAdapter.getValueAt(i, columnIndex);
			}
			// One row is unwrapped to a single value, no rows gives `NULL`, and more rows give an
			// `FArray`; for example, three rows give a three-element array.
			if (returnValue.length == 1) {
				return returnValue[0];
			} else if (returnValue.length == 0) {
				return Primitive.NULL;
			}
			return new FArray(returnValue);
		} catch (TableDataException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return Primitive.NULL;
	}

	public String getCN() {
		return "SQL(connectionName,sql,columnIndex,rowIndex)"
				+ "返回通过sql语句从connectionName中获得数据表的第columnIndex列第rowIndex行所对应的元素。"
				+ "\n" + "connectionName：数据库库的名字，字符串形式；"
				+ "\n" + "sql:SQL语句，字符串形式；" + "\n"
				+ "columnIndex:列序号，整形;" + "\n" + "rowIndex:行序号，整形。"
				+ "\n" + "备注:" + "行序号可以不写，这样返回值为数据列。" + "\n"
				+ "示例：" + "\n" + "以我们提供的数据源HSQL为例" + "\n"
				+ "SQL(\"HSQL\",\"SELECT * FROM CUSTOMER\",2,2)等于王先生。";
	}

	public String getEN() {
		return "SQL(connectionName,sql,columnIndex,rowIndex)"
				+ "returns the content at column columnIdex and row rowIndex form the table, "
				+ "which is selected from the connection, buy the sql Statement. "
				 + "\n" + "sql:SQL Statement，"
				+ "string type；" + "\n"
				+ "columnIndex:index of column，int type;" + "\n"
				+ "rowIndex:index of row，int type。" + "\n" + "Remarks:"
				+ "\n"
				+ "The parameter of rowIndex is non-essential, and "
				+ "when it's absent a field will be returned." + "\n" + "Examples:"
				+ "\n" + "Data source HSQL，for instance"
				+ "\n" + "SQL(\"HSQL\",\"SELECT * FROM CUSTOMER\",2,2)returns \"Mr Wang\"。";
	}
}
