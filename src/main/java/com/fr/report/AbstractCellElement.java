/*
 * Implements a cell's value, style and optional attributes; position and span accessors are left
 * to subclasses. Optional attributes share one empty EM until the first non-null attribute is set,
 * and then the cell gets an EM of its own. XML reading and writing look up styles by index in the
 * style list tied to the current thread, so that list must be set up on the thread before a cell
 * is read or written. Equality looks only at position, span, value and style.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.EM;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;

/**
 * A cell element whose optional attributes are kept in an EM by their CellElementAttribute
 * keys. Its XML is a C element: c, r, cs, rs and s (the index of its style in the style list of
 * the template), its value as an O element and its attributes.
 */
public abstract class AbstractCellElement implements CellElement {

    private static final long serialVersionUID = 1L;

    // The attributes written to XML; their keys are their tags.
    private static final String[] XML_ATTRIBUTES = {CellElementAttribute.EXPAND, CellElementAttribute.GUI,
            CellElementAttribute.INSERT_POLICY, CellElementAttribute.PRESENT, CellElementAttribute.WIDGET,
            CellElementAttribute.NAMEHYPERLINKGROUP, CellElementAttribute.HIGHLIGHTGROUP};

    protected Object value;
    private Style style = Style.DEFAULT_STYLE;
    /**
     * EM.EMPTY_ATTR is shared by all cells without attributes and must never be written to;
     * setAttribute swaps in a fresh EM first.
     */
    private EM optionalAttributes = EM.EMPTY_ATTR;

    public AbstractCellElement() {
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        // A null style is stored as the default style, so style is never null.
        this.style = style == null ? Style.DEFAULT_STYLE : style;
    }

    public EM getOptionalAttributes() {
        return optionalAttributes;
    }

    public void setOptionalAttributes(EM optionalAttributes) {
        // Null resets to the shared empty EM.
        this.optionalAttributes = optionalAttributes == null ? EM.EMPTY_ATTR : optionalAttributes;
    }

    public Object getAttribute(Object key) {
        return optionalAttributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        // Setting null removes the key, so the EM never holds null values.
        if (value == null) {
            removeAttribute(key);
            return;
        }
        // Compared by identity: only the shared empty EM is replaced, just before the first put.
        if (optionalAttributes == EM.EMPTY_ATTR) {
            optionalAttributes = new EM();
        }
        optionalAttributes.put(key, value);
    }

    public Object removeAttribute(Object key) {
        // A cell with no attributes of its own reports null and leaves the shared EM untouched.
        return optionalAttributes == EM.EMPTY_ATTR ? null : optionalAttributes.remove(key);
    }

    public CellExpandAttr getCellExpandAttr() {
        // Unlike the other getters this one never returns null: a missing expand attribute is
        // created and stored on first access.
        CellExpandAttr attr = (CellExpandAttr) getAttribute(CellElementAttribute.EXPAND);
        if (attr == null) {
            attr = new CellExpandAttr();
            setAttribute(CellElementAttribute.EXPAND, attr);
        }
        return attr;
    }

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
        setAttribute(CellElementAttribute.EXPAND, cellExpandAttr);
    }

    public CellGUIAttr getCellGUIAttr() {
        return (CellGUIAttr) getAttribute(CellElementAttribute.GUI);
    }

    public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
        setAttribute(CellElementAttribute.GUI, cellGUIAttr);
    }

    public CellInsertPolicyAttr getCellInsertPolicyAttr() {
        return (CellInsertPolicyAttr) getAttribute(CellElementAttribute.INSERT_POLICY);
    }

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
        setAttribute(CellElementAttribute.INSERT_POLICY, cellInsertPolicyAttr);
    }

    public Present getPresent() {
        return (Present) getAttribute(CellElementAttribute.PRESENT);
    }

    public void setPresent(Present present) {
        setAttribute(CellElementAttribute.PRESENT, present);
    }

    public Widget getWidget() {
        return (Widget) getAttribute(CellElementAttribute.WIDGET);
    }

    public void setWidget(Widget widget) {
        setAttribute(CellElementAttribute.WIDGET, widget);
    }

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return (NameJavaScriptGroup) getAttribute(CellElementAttribute.NAMEHYPERLINKGROUP);
    }

    public void setNameHyperlinkGroup(NameJavaScriptGroup group) {
        setAttribute(CellElementAttribute.NAMEHYPERLINKGROUP, group);
    }

    public HighlightGroup getHighlightGroup() {
        return (HighlightGroup) getAttribute(CellElementAttribute.HIGHLIGHTGROUP);
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        setAttribute(CellElementAttribute.HIGHLIGHTGROUP, highlightGroup);
    }

    public CellElement deriveCellElement(int column, int row) {
        try {
            // The derived cell is a clone moved to the given column and row; a clone failure
            // becomes an unchecked exception.
            CellElement ce = (CellElement) clone();
            ce.setColumn(column);
            ce.setRow(row);
            return ce;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Absent attributes fall back to column 0, row 0 and spans of 1; a present non-number
            // throws NumberFormatException.
            setColumn(parse(reader.getAttr("c"), 0));
            setRow(parse(reader.getAttr("r"), 0));
            setColumnSpan(parse(reader.getAttr("cs"), 1));
            setRowSpan(parse(reader.getAttr("rs"), 1));
            // The style is looked up only when s is present; otherwise it stays as it was, which
            // is the default for a new cell.
            if (reader.getAttr("s") != null) {
                style = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).getStyle(parse(reader.getAttr("s"), -1));
            }
        } else if (reader.isChildNode()) {
            String tag = reader.getTagName();
            // The O element holds the value; each known attribute tag is read into a new attribute
            // object and stored through its setter, and unknown tags are skipped.
            if ("O".equals(tag)) {
                value = ReportXMLUtils.readObject(reader);
            } else if (CellElementAttribute.EXPAND.equals(tag)) {
                setCellExpandAttr((CellExpandAttr) reader.readXMLObject(new CellExpandAttr()));
            } else if (CellElementAttribute.GUI.equals(tag)) {
                setCellGUIAttr((CellGUIAttr) reader.readXMLObject(new CellGUIAttr()));
            } else if (CellElementAttribute.INSERT_POLICY.equals(tag)) {
                setCellInsertPolicyAttr((CellInsertPolicyAttr) reader.readXMLObject(new CellInsertPolicyAttr()));
            } else if (CellElementAttribute.NAMEHYPERLINKGROUP.equals(tag)) {
                setNameHyperlinkGroup((NameJavaScriptGroup) reader.readXMLObject(new NameJavaScriptGroup()));
            } else if (CellElementAttribute.HIGHLIGHTGROUP.equals(tag)) {
                setHighlightGroup((HighlightGroup) reader.readXMLObject(new HighlightGroup()));
            } else if (CellElementAttribute.PRESENT.equals(tag) || CellElementAttribute.WIDGET.equals(tag)) {
                // Present and Widget are stored under their tag, which works because their keys
                // are their tags.
                setAttribute(tag, ReportXMLUtils.readXMLable(reader));
            }
        }
    }

    private static int parse(String text, int defaultValue) {
        return text == null ? defaultValue : Integer.parseInt(text);
    }

    public void writeXML(XMLPrintWriter writer) {
        // Column and row are always written; spans of 1 and the default style are left out,
        // matching the defaults readXML uses.
        writer.startTAG("C").attr("c", getColumn()).attr("r", getRow());
        if (getColumnSpan() != 1) {
            writer.attr("cs", getColumnSpan());
        }
        if (getRowSpan() != 1) {
            writer.attr("rs", getRowSpan());
        }
        if (!Style.DEFAULT_STYLE.equals(style)) {
            // The s attribute is the style's index in the current thread's style list, the same
            // list readXML looks the index up in.
            writer.attr("s", SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).indexOfStyle(style));
        }
        ReportXMLUtils.writeObject(writer, value);
        for (int i = 0; i < XML_ATTRIBUTES.length; i++) {
            Object attr = getAttribute(XML_ATTRIBUTES[i]);
            // Present and Widget are written through writeXMLable with their key as the tag, and
            // the others write their own element; a missing or non-XMLable attribute writes
            // nothing.
            if (attr instanceof Present || attr instanceof Widget) {
                ReportXMLUtils.writeXMLable(writer, (XMLable) attr, XML_ATTRIBUTES[i]);
            } else if (attr instanceof XMLable) {
                // These attributes write their own element.
                ((XMLable) attr).writeXML(writer);
            }
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractCellElement)) {
            return false;
        }
        AbstractCellElement ce = (AbstractCellElement) obj;
        // Optional attributes are not compared, so two cells that differ only in, say, a widget
        // are equal.
        return getColumn() == ce.getColumn() && getRow() == ce.getRow() && getColumnSpan() == ce.getColumnSpan()
                && getRowSpan() == ce.getRowSpan() && ComparatorUtils.equals(value, ce.value)
                && ComparatorUtils.equals(style, ce.style);
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractCellElement ce = (AbstractCellElement) super.clone();
        // Only an XMLable value is cloned; any other value is shared with the copy.
        if (value instanceof XMLable) {
            ce.value = ((XMLable) value).clone();
        }
        // A cell on the shared empty EM keeps it; otherwise the copy gets its own EM through
        // EM.clone.
        if (optionalAttributes != EM.EMPTY_ATTR) {
            ce.optionalAttributes = (EM) optionalAttributes.clone();
        }
        return ce;
    }
}
