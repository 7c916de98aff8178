/*
 * Returns the column names of a named table data as an `FArray`. It finds the table data with the
 * same lookup order as `ROWCOUNT`: the current report's workbook or report first, then a cloned
 * copy from the datasource manager. It releases the table data when finished.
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
import com.fr.report.script.core.FArray;

import java.util.logging.Level;

/**
 * 返回TableData中所有的字段名。
 */

public class TABLEDATAFIELDS extends NormalFunction {
	public Object run(Object[] v) {
		// Exactly one argument is accepted.
		if (v.length != 1) {
			return Primitive.ERROR_NAME;
		}

		FArray array = new FArray();
		String name = v[0].toString();

		TableData td = null;

		Calculator cal = this.getCalculator();

		if (cal != null && cal.getCurrentReport() != null) {
			td = cal.getCurrentReport().getWorkBook() == null ? cal
					.getCurrentReport().getTableData(name) : cal
					.getCurrentReport().getWorkBook().getTableData(name);
		}

		if (td == null) {
			DatasourceManager dm = FRContext.getDatasourceManager();
			try {
				td = DataUtils.getClonedTableData(dm, name);
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}

		// A table data found nowhere gives `NULL`, not an empty array.
		if (td == null) {
			return Primitive.NULL;
		}

		try {
			// Names are appended in column-index order. If `getColumnCount` or `getColumnName`
			// fails, the exception is logged and the names gathered so far are still returned.
			for (int i = 0; i < td.getColumnCount(); i++) {
				array.add(td.getColumnName(i));
			}
		} catch (TableDataException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			// Release runs whether or not reading the names succeeded.
			try {
				td.release();
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		return array;

	}

	public String getCN() {
		return "TABLEDATAFIELDS(tableData):返回tableData中所有的字段名。" + "\n"
				+ "备注:" + "\n"
				+ "    先从报表数据集中查找，然后再从服务器数据集中查找，返回的是tableData的列名组成的数组。"
				+ "\n" + "示例:"
				+ "TABLEDATAFIELDS(\"国家\")等于[名字,首都,大陆,面积,人口]";
	}

	public String getEN() {
		return "";
	}
}
