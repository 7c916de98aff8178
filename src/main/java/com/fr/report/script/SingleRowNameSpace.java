/*
 * Resolves a column name to the value in the current row of a data set, caching column indexes by
 * name. setRowIndex moves one instance from row to row, and instances given the same index map
 * share its cached lookups.
 */
package com.fr.report.script;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.TableDataException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Gives the values of one row of a data set by column name (ignoring case), so that a
 * condition such as "price > 3" can be evaluated row by row.
 */
public class SingleRowNameSpace extends AbstractNameSpace {

    private TableData tableData;
    private int rowIndex;
    // Column name to Integer index, filled as names are asked for.
    private Map columnIndexMap;

    /**
     * @param columnIndexMap known column indexes by name; null to find them in the data set
     */
    public SingleRowNameSpace(TableData tableData, int rowIndex, Map columnIndexMap) {
        this.tableData = tableData;
        this.rowIndex = rowIndex;
        this.columnIndexMap = columnIndexMap == null ? new HashMap() : columnIndexMap;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Object getVariable(Object name, Calculator calculator) {
        // A negative row index or a missing data set makes every name unknown.
        if (!(name instanceof String) || tableData == null || rowIndex < 0) {
            return null;
        }
        try {
            // The cache is keyed by the name as asked, so price and PRICE are each scanned for and
            // cached separately; a name that matches no column is not cached and is scanned for
            // again every time.
            Integer index = (Integer) columnIndexMap.get(name);
            if (index == null) {
                for (int i = 0, count = tableData.getColumnCount(); i < count; i++) {
                    if (ComparatorUtils.tableDataColumnNameEquals(tableData.getColumnName(i), (String) name)) {
                        index = Integer.valueOf(i);
                        columnIndexMap.put(name, index);
                        break;
                    }
                }
            }
            if (index == null) {
                return null;
            }
            Object value = tableData.getValueAt(rowIndex, index.intValue());
            // An empty cell becomes Primitive.NULL because null would make the calculator go on to
            // other name spaces.
            return value == null ? Primitive.NULL : value;
        } catch (TableDataException e) {
            // A data set error is logged and the name is treated as unknown.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }
}
