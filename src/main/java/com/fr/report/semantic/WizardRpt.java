/*
 * Base of the wizard reports. One WorkSheet holds the data sets the wizard puts in and, once
 * generateReport runs, the cells a subclass lays out in addCells. generateReport builds into that
 * sheet only once, while insertIntoReport copies the data sets and lays the cells out again into
 * another report at a chosen cell. tableDataName should be set before either call, since dataCell
 * reads it as each cell is made.
 */
package com.fr.report.semantic;

import com.fr.base.ColumnRow;
import com.fr.data.TableData;
import com.fr.data.util.function.DataFunction;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;

import java.util.Iterator;

/**
 * The report that a report wizard builds: the data sets the wizard holds, the one of them its
 * fields are of, and the cells it makes of them, as a new report or into a report.
 */
public abstract class WizardRpt {

    /**
     * Shared store for both the data sets and the generated cells; the data-set methods below all
     * delegate to it.
     */
    private WorkSheet report = new WorkSheet();
    private boolean generated = false;
    private String tableDataName;

    /**
     * The data set whose columns the fields name: one of the wizard's, or of the server.
     */
    public String getTableDataName() {
        return tableDataName;
    }

    public void setTableDataName(String tableDataName) {
        this.tableDataName = tableDataName;
    }

    public Iterator getTableDataNameIterator() {
        return report.getTableDataNameIterator();
    }

    public TableData getTableData(String name) {
        return report.getTableData(name);
    }

    public void putTableData(String name, TableData tableData) {
        report.putTableData(name, tableData);
    }

    public void removeTableData(String name) {
        report.removeTableData(name);
    }

    public boolean renameTableData(String oldName, String newName) {
        return report.renameTableData(oldName, newName);
    }

    /**
     * The report of the wizard's cells and data sets; made on the first call, the same report
     * after.
     */
    public Report generateReport() {
        if (!generated) {
            // The flag is set before laying out, and insertIntoReport never touches it, so inserts
            // neither count as generating nor block it.
            generated = true;
            addCells(report, 0, 0);
        }
        return report;
    }

    /**
     * Adds the cells to the report from the cell on (their top left), and the data sets to the
     * report's (its workbook's where it has one).
     */
    public void insertIntoReport(Report target, ColumnRow columnRow) {
        // A report without a workbook is cast to ReportTemplate to receive the data sets, so it
        // must be one.
        ReportTemplate holder = target.getWorkBook() == null ? (ReportTemplate) target : target.getWorkBook();
        // Every data set goes in under its own name before the cells that refer to it by
        // tableDataName are added.
        for (Iterator it = getTableDataNameIterator(); it.hasNext();) {
            String name = (String) it.next();
            holder.putTableData(name, getTableData(name));
        }
        addCells(target, columnRow.column, columnRow.row);
    }

    /**
     * Adds the cells with their top left at the column and row.
     */
    protected abstract void addCells(Report report, int column, int row);

    /**
     * A cell of the field's data column: grouped as the type says, or summed up by the function,
     * expanding in the direction (0 down, 1 right, 2 none).
     */
    protected DefaultCellElement dataCell(int column, int row, String field, int groupType, DataFunction function, int direction) {
        // The cell names its data set by tableDataName and its column by field.
        DSColumn ds = new DSColumn(tableDataName, TableDataColumn.createColumn(field));
        ds.setGroupType(groupType);
        ds.setFunction(function);
        DefaultCellElement cell = new DefaultCellElement(column, row, ds);
        cell.getCellExpandAttr().setDirection((byte) direction);
        return cell;
    }
}
