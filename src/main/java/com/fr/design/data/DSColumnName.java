/*
 * Mutable pair naming a data set and one of its columns. Both values can be replaced after
 * construction.
 */
package com.fr.design.data;

import java.io.Serializable;

public class DSColumnName implements Serializable, Cloneable {

	private String dsName;
	private String columnName;

	public DSColumnName(String dsName, String columnName) {
		this.dsName = dsName;
		this.columnName = columnName;
	}

	public String getDsName() {
		return dsName;
	}


	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getColumnName() {
		return columnName;
	}


	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
