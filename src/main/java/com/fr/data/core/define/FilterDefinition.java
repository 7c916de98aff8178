/*
 * Holds the category and series limits shared by the chart data definitions, and their XML form.
 * writeXML opens an element named by the class, writes the limits as attributes, lets the subclass
 * add its own content through writeContent, then closes the element. readXML takes the limits from
 * the attribute event.
 */
package com.fr.data.core.define;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Where a chart takes its data from while a report runs, and how much of it: the first topCate
 * categories and topValue series (-1: all). Written as an element named by the simple class
 * name, so that its tag ends in "Definition".
 */
public abstract class FilterDefinition implements XMLable {

    private static final long serialVersionUID = 3339409658493932637L;

    private int topCate = -1;
    private int topValue = -1;

    public int getTopCate() {
        return topCate;
    }

    public void setTopCate(int topCate) {
        this.topCate = topCate;
    }

    public int getTopValue() {
        return topValue;
    }

    public void setTopValue(int topValue) {
        this.topValue = topValue;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String v;
            if ((v = reader.getAttr("topCate")) != null) {
                // A non-numeric attribute makes Integer.parseInt throw NumberFormatException out
                // of readXML.
                topCate = Integer.parseInt(v);
            }
            if ((v = reader.getAttr("topValue")) != null) {
                topValue = Integer.parseInt(v);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        String name = getClass().getName();
        // For a class a.b.MoreNameCDDefinition the tag is "MoreNameCDDefinition"; with no package,
        // lastIndexOf gives -1 and the whole name is used.
        writer.startTAG(name.substring(name.lastIndexOf('.') + 1)).attr("topCate", topCate).attr("topValue", topValue);
        writeContent(writer);
        writer.end();
    }

    /**
     * The attributes and elements of the kind of definition.
     */
    protected abstract void writeContent(XMLPrintWriter writer);

    public boolean equals(Object obj) {
        // Equality needs the exact same runtime class, so two different subclasses with equal
        // limits are never equal, and subclass equals methods can cast obj after calling this.
        return obj != null && obj.getClass() == getClass() && ((FilterDefinition) obj).topCate == topCate
                && ((FilterDefinition) obj).topValue == topValue;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
