/*
 * Holds the data set name and the column a formula refers to, and prints them back joined by a
 * dot.
 */
package com.fr.report.core;

import com.fr.report.cellElement.TableDataColumn;

/**
 * A column of a data set named in a formula, written ds1.name or ds1.#2; its value is the
 * column's values in the current rows.
 */
public class AnDSColumn {

    private String dsName;
    private TableDataColumn column;

    public AnDSColumn(String dsName, TableDataColumn column) {
        this.dsName = dsName;
        this.column = column;
    }

    public String getDsName() {
        return dsName;
    }

    public TableDataColumn getColumn() {
        return column;
    }

    public String toString() {
        // The part after the dot is whatever the column's own toString gives.
        return dsName + "." + column;
    }
}
