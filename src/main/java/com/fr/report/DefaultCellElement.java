/*
 * Makes a concrete cell by adding plain fields for its anchor and spans to AbstractCellElement,
 * which holds the value and other content and supplies the value field assigned here. The setters
 * store values as given, with no range check, so DefaultCellCase can move and resize the cell in
 * place.
 */
package com.fr.report;

/**
 * A cell element of a sheet.
 */
public class DefaultCellElement extends AbstractCellElement {

    private static final long serialVersionUID = 1L;

    private int column;
    private int row;
    /**
     * Spans start at 1, so a cell made by the no-argument or position-only constructors covers
     * exactly one column and one row.
     */
    private int columnSpan = 1;
    private int rowSpan = 1;

    public DefaultCellElement() {
    }

    public DefaultCellElement(int column, int row) {
        this(column, row, null);
    }

    public DefaultCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    /**
     * The spans are taken as given; nothing here keeps them at 1 or more.
     */
    public DefaultCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.value = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public String toString() {
        return "CE[" + com.fr.base.ColumnRow.valueOf(column, row) + "," + value + "]";
    }
}
