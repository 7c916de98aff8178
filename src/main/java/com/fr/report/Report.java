/*
 * Defines a sheet as a ReportTemplate that is also a CellElementCase. It links back to its
 * WorkBook and adds row and column sizing, float element handling, write attributes and a name
 * space for formulas.
 */
package com.fr.report;

import com.fr.report.script.NameSpace;

import java.util.Iterator;

/**
 * A sheet: a grid of cell elements with row heights and column widths, float elements above
 * it, and the attributes of a template.
 */
public interface Report extends ReportTemplate, CellElementCase {

    public WorkBook getWorkBook();

    public void setWorkBook(WorkBook workBook);

    public ReportWriteAttr getReportWriteAttr();

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr);

    /**
     * Names the report's formulas may use besides the cells; null when there are none.
     */
    public NameSpace getNameSpace();

    public void setNameSpace(NameSpace nameSpace);

    /**
     * Takes the table data's old name and its new name.
     */
    public void onRenameTableData(String originalName, String name);

    public int getRowHeight(int row);

    public void setRowHeight(int row, int height);

    public int getColumnWidth(int column);

    public void setColumnWidth(int column, int width);

    /**
     * Places the cell element by the position it carries.
     */
    public void addCellElement(CellElement cellElement);

    public void addFloatElement(FloatElement floatElement);

    public Iterator floatIterator();

    public FloatElement getFloatElement(String name);

    /**
     * One removal takes a name and returns the element removed; the other takes the element itself
     * and returns whether it was removed.
     */
    public FloatElement removeFloatElement(String name);

    public boolean removeFloatElement(FloatElement floatElement);

    public void removeAllFloatElements();

    /**
     * These four calls change a float element's place among the others; forward and backward take
     * no more than the element itself.
     */
    public void bringFloatElementForward(FloatElement floatElement);

    public void bringFloatElementToFront(FloatElement floatElement);

    public void sendFloatElementBackward(FloatElement floatElement);

    public void sendFloatElementToBack(FloatElement floatElement);

    /**
     * Empties the sheet: cells, float elements, row heights and column widths.
     */
    public void reset();

    public Object clone() throws CloneNotSupportedException;
}
