/*
 * Defines the contract for a sheet cell that adds content to the grid position from Cell and can
 * be read from and written to XML through XMLable. Besides value and style, it offers one getter
 * and setter for each optional attribute object. It also has a free-form attribute store keyed by
 * any object, and deriveCellElement, which copies the cell to another position.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Present;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;

/**
 * A cell of a sheet: its value, style and optional attributes (expansion, display, insert
 * policy, present, widget, hyperlinks, highlights and the run-time marks).
 */
public interface CellElement extends Cell, XMLable {

    public Object getValue();

    public void setValue(Object value);

    public Style getStyle();

    public void setStyle(Style style);

    /**
     * The expansion attributes; a cell without them gets the default ones.
     */
    public CellExpandAttr getCellExpandAttr();

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr);

    public CellGUIAttr getCellGUIAttr();

    public void setCellGUIAttr(CellGUIAttr cellGUIAttr);

    public CellInsertPolicyAttr getCellInsertPolicyAttr();

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr);

    public Present getPresent();

    public void setPresent(Present present);

    public Widget getWidget();

    public void setWidget(Widget widget);

    public NameJavaScriptGroup getNameHyperlinkGroup();

    public void setNameHyperlinkGroup(NameJavaScriptGroup group);

    public HighlightGroup getHighlightGroup();

    public void setHighlightGroup(HighlightGroup highlightGroup);

    /**
     * These free-form attributes are separate from the typed attributes above and take any object
     * as key; removeAttribute returns the value it took out.
     */
    public Object getAttribute(Object key);

    public void setAttribute(Object key, Object value);

    public Object removeAttribute(Object key);

    /**
     * A copy of this cell at another column and row.
     */
    public CellElement deriveCellElement(int column, int row);
}
