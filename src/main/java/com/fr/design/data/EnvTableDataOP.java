/*
 * Works directly on the global data sets held by the datasource manager. init lists them, or only
 * the privilege list's names when privileges are required. Each edit changes the manager and then
 * writes it to the current environment as datasource.xml. isGlobalData reports true.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.design.web.privilege.core.DesignerPrivilegeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class EnvTableDataOP extends AbstractTableDataOP {
	/**
	 * Read by interceptButtonEnabled. It starts false and changes only through setIntercepted.
	 */
	boolean isIntercepted = false;

	public Map<String, TableData> init() {
		Map<String, TableData> tableDataMap = new HashMap<String, TableData>();

		DatasourceManager rm = FRContext.getDatasourceManager();
		Iterator it;
		if (DesignerPrivilegeUtils.needPrivilege()) {
			// Only the names come from the privilege list; each value is still looked up in the
			// manager.
			it = DesignerPrivilegeUtils.getGlobalTableDataNameList().iterator();
		} else {
			it = rm.getTableDataNameIterator();
		}
		while (it.hasNext()) {
			String key = (String) it.next();
			tableDataMap.put(key, rm.getTableData(key));
		}
		return tableDataMap;
	}

	public boolean interceptButtonEnabled() {
		return isIntercepted;
	}

	public void putTableDataAction(String name, TableData td) {
		DatasourceManager rm = FRContext.getDatasourceManager();
		rm.putTableData(name, td);
		//发出资源管理器写出请求
		Env env = FRContext.getCurrentEnv();
		try {
			// A failed write is only logged, so the in-memory change stays even when nothing is
			// saved.
			env.writeResource(rm, "datasource.xml");
		} catch (Exception ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
	}

	public void removeTableDataAction(String name) {
		DatasourceManager rm = FRContext.getDatasourceManager();
		rm.removeTableData(name);
		//发出资源管理器写出请求
		Env env = FRContext.getCurrentEnv();
		try {
			env.writeResource(rm, "datasource.xml");
		} catch (Exception ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
	}

	public boolean renameTableDataAction(String oldName, String newName) {
		DatasourceManager rm = FRContext.getDatasourceManager();
		// A rename the manager rejects skips the write and returns false.
		boolean b = rm.renameTableData(oldName, newName);
		if (b) {
			//发出资源管理器写出请求
			Env env = FRContext.getCurrentEnv();
			try {
				env.writeResource(rm, "datasource.xml");
			} catch (Exception ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		}
		return b;
	}

	public void setIntercepted(boolean set) {
		isIntercepted = set;
	}

	public boolean isGlobalData(){
		return true;
	}
}
