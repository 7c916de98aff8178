package com.fr.report;

import com.fr.data.TableData;

import java.io.Serializable;

/**
 * A report sheet: its cells, data sets and attributes.
 */
public interface Report extends Serializable, Cloneable {

    /**
     * The data set of the report by its name, null when there is none.
     */
    public TableData getTableData(String name);
}
