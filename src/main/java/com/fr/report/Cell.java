/*
 * Declares a grid entry's top left column and row and how many columns and rows it spans.
 */
package com.fr.report;

/**
 * Something that sits in a grid at a column and row and may span several of them.
 */
public interface Cell {

    public int getColumn();

    public void setColumn(int column);

    public int getRow();

    public void setRow(int row);

    public int getColumnSpan();

    public void setColumnSpan(int columnSpan);

    public int getRowSpan();

    public void setRowSpan(int rowSpan);
}
