/*
 * Keeps the two settings shared by chart layouts, the selected index and the column count. It
 * reads and writes them as one LayoutAttr element and compares layouts by them alone. Subclasses
 * hold the charts and do the painting.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics;

/**
 * Named charts shown one at a time (the selected one) or in columns, as the value of a cell or a
 * float element.
 */
public abstract class ChartLayout implements XMLable {

    private static final long serialVersionUID = -6384425716224187233L;

    // -1: none chosen, the first one shows
    private int selectedIndex = -1;
    private int columns = 1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Paints the selected chart in the width and height.
     */
    public abstract void paint(Graphics g, int width, int height, Style style);

    public void readXML(XMLableReader reader) {
        // Only a LayoutAttr child is handled. A missing attribute keeps its current value, and
        // non-numeric text throws NumberFormatException.
        if (reader.isChildNode() && "LayoutAttr".equals(reader.getTagName())) {
            String v;
            if ((v = reader.getAttr("selectedIndex")) != null) {
                selectedIndex = Integer.parseInt(v);
            }
            if ((v = reader.getAttr("columns")) != null) {
                columns = Integer.parseInt(v);
            }
        }
    }

    /**
     * Writes the layout inside the element the caller has opened.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("LayoutAttr").attr("selectedIndex", selectedIndex).attr("columns", columns).end();
    }

    public boolean equals(Object obj) {
        // Two ChartLayout objects are equal when both settings match, even if they are of
        // different subclasses.
        return obj instanceof ChartLayout && ((ChartLayout) obj).selectedIndex == selectedIndex
                && ((ChartLayout) obj).columns == columns;
    }

    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here because both fields are ints.
        return super.clone();
    }
}
