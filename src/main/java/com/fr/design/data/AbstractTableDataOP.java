/*
 * Gives default table-data operations that do nothing. init returns null rather than an empty map,
 * and every boolean query returns false. Subclasses override the operations they support.
 */
package com.fr.design.data;

import com.fr.data.TableData;

import java.util.Map;

public abstract class AbstractTableDataOP implements TableDataOP{

	public Map<String, TableData> init() {
		return null;
	}

	public boolean interceptButtonEnabled() {
		return false;
	}

	public boolean renameTableDataAction(String oldName, String newName) {
		return false;
	}
	
	public void removeTableDataAction(String name) {
	}

	public void putTableDataAction(String name, TableData td) {
	}

	public boolean isGlobalData(){
		return false;
	}
}
