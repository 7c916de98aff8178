/*
 * Holds a selection as plain data. A CELL selection is a list of cell rectangles plus the edit
 * cell; a FLOAT selection is a list of float element names. Nothing here fires events or repaints;
 * ReportPane does that after changing it.
 */
package com.fr.cell;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * What is selected on a grid: cell rectangles (column, row, column span, row span) with the
 * edit cell, or float elements by name.
 */
public class GridSelection {

    public static final int CELL = 0;
    public static final int FLOAT = 1;

    private int type = CELL;
    private List cellRectangleList = new ArrayList();
    /**
     * Starts at the first cell. getEditRectangle hands out this object, while setEditBounds
     * replaces it, so a rectangle obtained earlier no longer follows later changes.
     */
    private Rectangle editRectangle = new Rectangle(0, 0, 1, 1);
    private List floatNameList = new ArrayList();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCellRectangleCount() {
        return cellRectangleList.size();
    }

    /**
     * The rectangle itself, not a copy.
     */
    public Rectangle getCellRectangle(int index) {
        // ReportPane's drag and extend code resizes the returned rectangle in place.
        return (Rectangle) cellRectangleList.get(index);
    }

    public Rectangle getLastCellRectangle() {
        return cellRectangleList.isEmpty() ? null : getCellRectangle(cellRectangleList.size() - 1);
    }

    public void addCellRectangle(Rectangle rectangle) {
        cellRectangleList.add(rectangle);
    }

    public void clearCellRectangles() {
        cellRectangleList.clear();
    }

    public Rectangle getEditRectangle() {
        return editRectangle;
    }

    public void setEditBounds(int column, int row, int columnSpan, int rowSpan) {
        editRectangle = new Rectangle(column, row, columnSpan, rowSpan);
    }

    public int getFloatNameCount() {
        return floatNameList.size();
    }

    public String getFloatName(int index) {
        return (String) floatNameList.get(index);
    }

    public String getLastFloatName() {
        return floatNameList.isEmpty() ? null : getFloatName(floatNameList.size() - 1);
    }

    /**
     * Selects the float element too; the selection becomes one of float elements.
     */
    public void addFloatName(String name) {
        floatNameList.add(name);
        // The cell rectangles stay in the list when the type switches, and clearFloatNames does
        // not switch the type back.
        type = FLOAT;
    }

    public void clearFloatNames() {
        floatNameList.clear();
    }

    public boolean containsCell(int column, int row) {
        for (int i = 0; i < cellRectangleList.size(); i++) {
            // Rectangle.contains treats x as the column and y as the row; for example, (1,2,3,2)
            // contains columns 1 to 3 of rows 2 and 3.
            if (getCellRectangle(i).contains(column, row)) {
                return true;
            }
        }
        return false;
    }
}
