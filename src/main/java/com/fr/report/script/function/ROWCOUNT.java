/*
 * Returns the number of rows in a named table data. It looks first in the current report's
 * workbook, or in the report itself when there is no workbook, and then falls back to a cloned
 * copy from the datasource manager.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.logging.Level;

public class ROWCOUNT extends NormalFunction {
	public Object run(Object[] v) {
		// Only the first argument is used; any further arguments are ignored.
		if (v.length < 1) {
			return Primitive.ERROR_NAME;
		}

		String tableDataName = v[0].toString();
		TableData td = null;

		Calculator cal = this.getCalculator();

		if (cal != null && cal.getCurrentReport() != null) {
			td = cal.getCurrentReport().getWorkBook() == null ? cal
					.getCurrentReport().getTableData(tableDataName) : cal
					.getCurrentReport().getWorkBook()
					.getTableData(tableDataName);
		}

		// The server-level fallback runs only when the report lookup found nothing; a lookup
		// failure is logged and `td` stays null.
		if (td == null) {
			DatasourceManager dm = FRContext.getDatasourceManager();
			try {
				td = DataUtils.getClonedTableData(dm, tableDataName);
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		try {
			// A table data that was never found counts as 0 rows, and a `TableDataException` from
			// `getRowCount` also gives 0.
			return new Integer(td == null ? 0 : td.getRowCount());
		} catch (TableDataException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return new Integer(0);
		} finally {
			// `release` runs after every outcome; any exception it throws is printed rather than
			// logged.
			try {
				td.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getCN() {
		return "ROWCOUNT(tableData)返回tableData的行数。"
				+ "\n" + "tableData:TableData的名字，字符串形式的。" + "\n"
				+ "备注:"
				+ "\n"
				+ "    先从私有数据源中查找，然后再从公有数据源中查找，返回的是tableData的行数。"
				+ "\n" + "示例:" + "\n" + "以我们提供的数据源FRDemo为例"
				+ "\n" + "ROWCOUNT(\"Check\")等于3。"
				+ "\n" + "ROWCOUNT(\"country\")等于18。";
	}

	public String getEN() {
		return "";
	}
}
