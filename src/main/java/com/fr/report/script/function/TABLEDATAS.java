/*
 * Lists table data names by scope. `getTableData(0)` gives the server-level names from the
 * datasource manager; any other type gives the names in the current report's workbook, or in the
 * report when there is no workbook. With no argument, `run` joins the two lists, server names
 * first.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.Calculator;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.util.Iterator;

/**
 * 返回TableData的名字。
 */

public class TABLEDATAS extends NormalFunction {
	public Object run(Object[] v) {
		// Zero or one argument is accepted.
		if (v.length > 1) {
			return Primitive.ERROR_NAME;
		}

		FArray array = new FArray();

		if (v.length == 0) {
			// The server-level names come first, followed by every report-level name appended one
			// at a time.
			array = getTableData(0);

			for (int i = 0; i < getTableData(1).length(); i++) {
				array.add(getTableData(1).elementAt(i));
			}

			return array;
		} else {
			// The argument is parsed from its text, so any integer other than 0 (for example 1 or
			// 5) selects report-level names.
			int type = Integer.parseInt(v[0].toString());

			return getTableData(type);
		}
	}

	private FArray getTableData(int type) {
		FArray array = new FArray();

		// 服务器数据集
		if (type == 0) {
			Iterator it = FRContext.getDatasourceManager().getTableDataNameIterator();

			while (it.hasNext()) {
				array.add((String) it.next());
			}
		} 
		
		// 报表数据集
		else {
			Calculator cal = this.getCalculator();
			// Without a calculator or current report, the report-level list is empty.
			if (cal != null && cal.getCurrentReport() != null) {
				Iterator it;

				it = cal.getCurrentReport().getWorkBook() == null ? cal
						.getCurrentReport().getTableDataNameIterator() : cal
						.getCurrentReport().getWorkBook()
						.getTableDataNameIterator();

				while (it.hasNext()) {
					array.add((String) it.next());
				}
			}
		}

		return array;
	}

	public String getCN() {
		return "TABLEDATAS():返回报表数据集和服务器数据集名字。"
				+ "\n"
				+ "示例："
				+ "\n"
				+ "服务器数据集有：ds1,ds2,ds3;报表数据集有dsr1,dsr2."
				+ "\n"
				+ "TABLEDATAS()等于[dsr1,dsr2,ds1,ds2,ds3]."
				+ "\n"
				+ "而TABLEDATAS(0)返回服务器数据集名字；TABLEDATAS(1)返回报表数据集名字；"
				+ "\n" + "TABLEDATAS(0)等于[ds1,ds2,ds3];TABLEDATAS(1)等于[dsr1,dsr2].";
	}

	public String getEN() {
		return "";
	}
}
