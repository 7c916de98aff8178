/*
 * Holds an element drawn above the grid: it is anchored to a cell at a pixel offset and has its
 * own size, style, value and optional hyperlink group. Each new instance gets a generated name
 * from a counter shared by all instances. readXML and writeXML map the fields to attributes of a
 * FloatElement tag and to child nodes. The style is stored as an index into the per-thread
 * SynchronizedStyleList, so the list bound to the reading thread must match the one used when
 * writing.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.js.NameJavaScriptGroup;

/**
 * An element floating above the cells (a chart, an image, a text...): anchored at a cell, at a
 * distance from its top left corner, with its own size in pixels.
 */
public class FloatElement implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances and only increased under the class lock; nothing shown resets it, so
     * generated names keep rising for the life of the class.
     */
    private static int nameCount = 0;

    private String name;
    private Object value;
    private int column;
    private int row;
    private int leftDistance;
    private int topDistance;
    /**
     * Default size of 100 by 50 pixels; readXML keeps it when the width or height attribute is
     * missing.
     */
    private int width = 100;
    private int height = 50;
    /**
     * setStyle replaces null with this default style.
     */
    private Style style = Style.DEFAULT_STYLE;
    private NameJavaScriptGroup nameHyperlinkGroup;

    public FloatElement() {
        this(null);
    }

    public FloatElement(Object value) {
        this.value = value;
        // The pre-increment names the first element Float1 and the second Float2; the lock stops
        // two constructors from reading the same count.
        synchronized (FloatElement.class) {
            this.name = "Float" + (++nameCount);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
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

    public int getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    public int getTopDistance() {
        return topDistance;
    }

    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Takes only width and height from the Dimension.
     */
    public void setSize(java.awt.Dimension size) {
        this.width = size.width;
        this.height = size.height;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style == null ? Style.DEFAULT_STYLE : style;
    }

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }

    public void readXML(XMLableReader reader) {
        // Called for the tag's attributes and for each child node. Position and offsets are parsed
        // with 0 as the default, width and height with their current values, and the name is
        // replaced only when present, so a generated name survives.
        if (reader.isAttr()) {
            if (reader.getAttr("name") != null) {
                name = reader.getAttr("name");
            }
            column = ReportSettings.parseInt(reader.getAttr("c"), 0);
            row = ReportSettings.parseInt(reader.getAttr("r"), 0);
            leftDistance = ReportSettings.parseInt(reader.getAttr("left"), 0);
            topDistance = ReportSettings.parseInt(reader.getAttr("top"), 0);
            width = ReportSettings.parseInt(reader.getAttr("width"), width);
            height = ReportSettings.parseInt(reader.getAttr("height"), height);
            if (reader.getAttr("s") != null) {
                // The s attribute is an index into the style list bound to the current thread, so
                // that list must already be in place when the element is read.
                style = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread())
                        .getStyle(Integer.parseInt(reader.getAttr("s")));
            }
        } else if (reader.isChildNode()) {
            // Only O and NameJavaScriptGroup children are read; any other child tag is ignored.
            if ("O".equals(reader.getTagName())) {
                value = ReportXMLUtils.readObject(reader);
            } else if ("NameJavaScriptGroup".equals(reader.getTagName())) {
                nameHyperlinkGroup = (NameJavaScriptGroup) reader.readXMLObject(new NameJavaScriptGroup());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("FloatElement").attr("name", name).attr("c", column).attr("r", row)
                .attr("left", leftDistance).attr("top", topDistance).attr("width", width).attr("height", height);
        // The default style is not written, so a later read finds no s attribute and keeps the
        // field's default style.
        if (!Style.DEFAULT_STYLE.equals(style)) {
            writer.attr("s", SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).indexOfStyle(style));
        }
        ReportXMLUtils.writeObject(writer, value);
        if (nameHyperlinkGroup != null) {
            nameHyperlinkGroup.writeXML(writer);
        }
        // Closes the FloatElement tag opened above, after the value and hyperlink children have
        // been written.
        writer.end();
    }

    /**
     * super.clone copies fields as they are, so the copy keeps the same name and style rather than
     * drawing a new name from the counter. Only an XMLable value and the hyperlink group are
     * cloned; any other value is shared by copy and original.
     */
    public Object clone() throws CloneNotSupportedException {
        FloatElement fe = (FloatElement) super.clone();
        if (value instanceof XMLable) {
            fe.value = ((XMLable) value).clone();
        }
        if (nameHyperlinkGroup != null) {
            fe.nameHyperlinkGroup = (NameJavaScriptGroup) nameHyperlinkGroup.clone();
        }
        return fe;
    }
}
