/*
 * Lays out a cross-tab wizard report: addCells places the column headers expanding right, the row
 * headers expanding down with their titles, and one summary cell where they meet, all relative to
 * a given top-left cell. The field arrays and summary settings are set first, and
 * WizardRpt.dataCell builds each data cell from them.
 */
package com.fr.report.semantic;

import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.core.DSColumn;

/**
 * A cross report: the column fields across the top, each grouped within the one above and
 * expanding right; the row fields down the left, each within the one to its left and expanding
 * down, under their titles; where they cross, the summary field summed up (by the summary
 * function) over the rows of both headers.
 */
public class CrossWizardRpt extends WizardRpt {

    private String[] rowFields = new String[0];
    private String[] columnFields = new String[0];
    private String summaryField;
    private DataFunction summaryFunction = new SumFunction();

    public void setRowFields(String[] rowFields) {
        this.rowFields = rowFields;
    }

    public String[] getRowFields() {
        return rowFields;
    }

    public String[] getColumnFields() {
        return columnFields;
    }

    public String getSummaryField() {
        return summaryField;
    }

    public void setColumnFields(String[] columnFields) {
        this.columnFields = columnFields;
    }

    public void setSummaryField(String summaryField) {
        this.summaryField = summaryField;
    }

    public void setSummaryFunction(DataFunction summaryFunction) {
        this.summaryFunction = summaryFunction;
    }

    protected void addCells(Report report, int column, int row) {
        // Row headers take the first left columns and column headers the first top rows. Two row
        // fields A, B and two column fields C, D from (0,0) give C at (2,0), D at (2,1), titles A
        // at (0,1) and B at (1,1), data A at (0,2), B at (1,2) and the summary at (2,2).
        int left = rowFields.length;
        int top = columnFields.length;
        for (int i = 0; i < top; i++) {
            report.addCellElement(dataCell(column + left, row + i, columnFields[i], DSColumn.GROUP_NORMAL, null, 1));
        }
        for (int i = 0; i < left; i++) {
            // Titles sit in the last column-header row; with no column fields that row would lie
            // above the start, so the titles are left out.
            if (top > 0) {
                report.addCellElement(new DefaultCellElement(column + i, row + top - 1, rowFields[i]));
            }
            report.addCellElement(dataCell(column + i, row + top, rowFields[i], DSColumn.GROUP_NORMAL, null, 0));
        }
        // A null summary field gives the headers only.
        if (summaryField != null) {
            report.addCellElement(dataCell(column + left, row + top, summaryField, DSColumn.GROUP_NORMAL, summaryFunction, 2));
        }
    }
}
