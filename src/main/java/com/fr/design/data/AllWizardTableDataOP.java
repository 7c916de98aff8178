/*
 * Collects a wizard report's own data sets plus the global ones from the datasource manager. Edits
 * go only to the wizard report. A null wizard report gives an empty map, no-op edits and enabled
 * interception.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.report.semantic.WizardRpt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 取得向导中可以设置的数据集.
 */
public class AllWizardTableDataOP extends AbstractTableDataOP {
	
	private WizardRpt wizardRpt;
	
	public AllWizardTableDataOP(WizardRpt wizardRpt){
		this.wizardRpt = wizardRpt;
	}
	
	public Map<String, TableData> init() {
		Map<String, TableData> tableDataMap = new HashMap<String, TableData>();
		if (wizardRpt == null) return tableDataMap;

		java.util.Iterator it = wizardRpt.getTableDataNameIterator();

		while (it.hasNext()) {
			String key = (String) it.next();
			tableDataMap.put(key, wizardRpt.getTableData(key));
		}
		DatasourceManager rm = FRContext.getDatasourceManager();
		Iterator it2 = rm.getTableDataNameIterator();
		while (it2.hasNext()) {
			String key = (String) it2.next();
			// Global data sets come last and replace any wizard data set with the same name.
			tableDataMap.put(key, rm.getTableData(key));
		}
		return tableDataMap;
	}

	public boolean interceptButtonEnabled() {
		return wizardRpt == null;
	}

	public void putTableDataAction(String name, TableData td) {
		if (wizardRpt != null) {
			wizardRpt.putTableData(name, td);
		}
	}

	public void removeTableDataAction(String name) {
		if (wizardRpt != null) {
			wizardRpt.removeTableData(name);
		}
	}

	public boolean renameTableDataAction(String oldName, String newName) {
		// Equal names return false without calling the wizard report.
		if (!ComparatorUtils.equals(oldName, newName)) {
			if (wizardRpt != null) {
				// modify data map
				return wizardRpt.renameTableData(oldName, newName);
			}
		}
		return false;
	}
}
