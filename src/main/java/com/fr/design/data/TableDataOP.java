/*
 * Stands for the store behind a data-set editing pane. init supplies the named data sets to show,
 * and the put, remove and rename actions send each change back. This lets one pane edit a
 * report's, a wizard's or the server's data sets.
 */
package com.fr.design.data;

import com.fr.data.TableData;

import java.util.Map;

/**
 * Where a data-set pane's data sets come from and go to: a report's, a wizard's or the server's.
 */
public interface TableDataOP {

    /**
     * The data sets to show, by name.
     */
    public Map<String, TableData> init();

    /**
     * Whether the pane's intercept button is on.
     */
    public boolean interceptButtonEnabled();

    public boolean renameTableDataAction(String oldName, String newName);

    public void removeTableDataAction(String name);

    public void putTableDataAction(String name, TableData td);

    /**
     * Whether the data sets are the server's.
     */
    public boolean isGlobalData();
}
