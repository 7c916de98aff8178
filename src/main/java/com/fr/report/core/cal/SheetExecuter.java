/*
 * Shared state for running a sheet. Subclasses set calculator and parameterMap and look data sets
 * up by name through __name2TableData, which caches each hit. At the end of the run they call
 * releaseTableData, which releases every cached data set.
 */
package com.fr.report.core.cal;

import com.fr.base.FRContext;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * Base of the sheet executers: the calculator and parameters of one run, and the data sets the
 * run looks up by name.
 */
public abstract class SheetExecuter {
    protected Calculator calculator;
    protected Map parameterMap;

    // data sets found by name during the run, so each name is resolved once
    private Map usedTableData = new HashMap();

    /**
     * The data set named dsName: the current report's, else its workbook's, else a clone of the
     * server's. Null when there is none.
     */
    protected TableData __name2TableData(String dsName) {
        TableData td = (TableData) usedTableData.get(dsName);
        // A null name is never cached, so it returns null here without any lookup.
        if (td != null || dsName == null) {
            return td;
        }
        Report report = calculator == null ? null : calculator.getCurrentReport();
        if (report != null) {
            td = report.getTableData(dsName);
            if (td == null && report.getWorkBook() != null) {
                td = report.getWorkBook().getTableData(dsName);
            }
        }
        // A failed server lookup is logged and leaves td null. A name that is not found is not
        // cached and is looked up again on the next call.
        if (td == null && FRContext.getDatasourceManager() != null) {
            try {
                td = DataUtils.getClonedTableData(FRContext.getDatasourceManager(), dsName);
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        if (td != null) {
            usedTableData.put(dsName, td);
        }
        return td;
    }

    /**
     * Releases the data sets the run over report has used; later lookups resolve them again.
     */
    protected void releaseTableData(Report report) {
        for (Iterator it = usedTableData.values().iterator(); it.hasNext();) {
            // Each release failure is logged on its own, so one failing data set does not stop the
            // others being released.
            try {
                ((TableData) it.next()).release();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        usedTableData.clear();
    }

    /**
     * Gives each parameter the non-null value that parameterMap holds under its name.
     */
    protected void __setParameterValues(Parameter[] parameters) {
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            Object val = parameterMap.get(parameters[i].getName());
            // A null value leaves the parameter's current value untouched. parameterMap must not
            // be null once there is a parameter.
            if (val != null) {
                parameters[i].setValue(val);
            }
        }
    }
}
