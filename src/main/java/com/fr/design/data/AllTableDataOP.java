/*
 * Gathers the data sets visible to one report: its own, or its workbook's when it belongs to one,
 * plus the global data sets from the datasource manager. Put, remove and rename go to that same
 * report or workbook through template(). With a null report, init gives an empty map, the edits do
 * nothing and interception is enabled.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AllTableDataOP extends AbstractTableDataOP {
	private Report report;
	public AllTableDataOP(Report report){
		this.report = report;
	}
	public Map<String, TableData> init() {
		Map<String, TableData> tableDataMap = new HashMap<String, TableData>();
		// With no report even the global data sets are left out, so the map is empty.
		if (report == null) return tableDataMap;

		java.util.Iterator it = (report.getWorkBook() == null ? report.getTableDataNameIterator() : report.getWorkBook().getTableDataNameIterator());

		while (it.hasNext()) {
			String key = (String) it.next();
			// Global entries are added after these, so a shared name is overwritten. If both the
			// template and the manager define "ds1", the map holds the manager's one.
			tableDataMap.put(key, report.getWorkBook() == null ? report.getTableData(key) : report.getWorkBook().getTableData(key));
		}
		DatasourceManager rm = FRContext.getDatasourceManager();
		Iterator it2 = rm.getTableDataNameIterator();
		while (it2.hasNext()) {
			String key = (String) it2.next();
			tableDataMap.put(key, rm.getTableData(key));
		}
		return tableDataMap;
	}

	public boolean interceptButtonEnabled() {
		// True only when there is no report.
		return report == null;
	}

	public void putTableDataAction(String name, TableData td) {
		if (report != null) {
			template().putTableData(name, td);
		}
	}

	public void removeTableDataAction(String name) {
		if (report != null) {
			template().removeTableData(name);
		}
	}

	public boolean renameTableDataAction(String oldName, String newName) {
		// Equal names return false without touching the template.
		if (!ComparatorUtils.equals(oldName, newName)) {
			if (report != null) {
				// modify data map
				return template().renameTableData(oldName, newName);
			}
		}
		return false;
	}

	// the workbook's data sets when the report belongs to one, as init reads them
	private ReportTemplate template() {
		return report.getWorkBook() == null ? report : report.getWorkBook();
	}
}
