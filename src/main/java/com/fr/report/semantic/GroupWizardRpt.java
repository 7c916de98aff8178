/*
 * Lays out a grouped list. addCells writes a title row and a data row for the group fields and
 * then the data fields. When summary fields are set it adds a summary row whose cells are tied to
 * the last group cell as their left parent, so they repeat once per group. The arrays are set
 * first and read only at layout time.
 */
package com.fr.report.semantic;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.core.DSColumn;

/**
 * A grouping report: a row of titles, then the group fields, each grouped within the one before,
 * and the data fields listed beside them, all expanding down; with summary fields, a summary row
 * after each group of the last group field.
 */
public class GroupWizardRpt extends WizardRpt {

    private String[] groupFields = new String[0];
    private String[] dataFields = new String[0];
    private String[] summaryFields = new String[0];
    private DataFunction summaryFunction = new SumFunction();

    public void setGroupFields(String[] groupFields) {
        this.groupFields = groupFields;
    }

    public String[] getGroupFields() {
        return groupFields;
    }

    public String[] getDataFields() {
        return dataFields;
    }

    public String[] getSummaryFields() {
        return summaryFields;
    }

    public void setDataFields(String[] dataFields) {
        this.dataFields = dataFields;
    }

    /**
     * Data fields to sum up (by the summary function) under each group.
     */
    public void setSummaryFields(String[] summaryFields) {
        this.summaryFields = summaryFields;
    }

    public void setSummaryFunction(DataFunction summaryFunction) {
        this.summaryFunction = summaryFunction;
    }

    protected void addCells(Report report, int column, int row) {
        // Group fields come first and data fields after, in one run of columns; group cells use
        // GROUP_NORMAL and data cells GROUP_LIST, and all expand down.
        for (int i = 0; i < groupFields.length + dataFields.length; i++) {
            boolean group = i < groupFields.length;
            String field = group ? groupFields[i] : dataFields[i - groupFields.length];
            report.addCellElement(new DefaultCellElement(column + i, row, field));
            report.addCellElement(dataCell(column + i, row + 1, field, group ? DSColumn.GROUP_NORMAL : DSColumn.GROUP_LIST, null, 0));
        }
        if (summaryFields.length == 0) {
            return;
        }
        // the summary row follows the last group cell, as its left child
        ColumnRow parent = groupFields.length == 0 ? null : ColumnRow.valueOf(column + groupFields.length - 1, row + 1);
        // With no group fields the parent is null and the title goes in the first column. For
        // example, groups Region, City, data Sales, Qty and summary Sales from (0,0) give parent
        // (1,1), the title at (1,2) and the Sales summary at (2,2).
        DefaultCellElement title = new DefaultCellElement(column + Math.max(groupFields.length - 1, 0), row + 2, Inter.getLocText("Summary"));
        report.addCellElement(leftChild(title, parent));
        for (int i = 0; i < dataFields.length; i++) {
            for (int j = 0; j < summaryFields.length; j++) {
                // Only summary fields that are also data fields get a cell, placed under that data
                // field's column; any other summary field is ignored.
                if (dataFields[i].equals(summaryFields[j])) {
                    DefaultCellElement cell = dataCell(column + groupFields.length + i, row + 2, dataFields[i], DSColumn.GROUP_NORMAL, summaryFunction, 2);
                    report.addCellElement(leftChild(cell, parent));
                }
            }
        }
    }

    private static DefaultCellElement leftChild(DefaultCellElement cell, ColumnRow parent) {
        // Switches off the default left parent and sets the given one, which is null when there
        // are no group fields, then returns the same cell so it can go straight into
        // addCellElement.
        cell.getCellExpandAttr().setLeftParentDefault(false);
        cell.getCellExpandAttr().setLeftParentColumnRow(parent);
        return cell;
    }
}
