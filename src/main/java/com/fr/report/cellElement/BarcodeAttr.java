/*
 * Holds the four barcode drawing settings and carries them as attributes on an element the caller
 * opens. readXML changes only the fields whose attributes are present, and writeXML always writes
 * all four. equals compares all four fields, and BarcodePresent relies on this for its own
 * equality.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell value is drawn as a barcode: the barcode type, the width of the narrowest bar and
 * the height of the bars in pixels, and whether the text is drawn under the bars.
 */
public class BarcodeAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * These defaults are kept by readXML whenever the matching attribute is missing.
     */
    private int type = 0;
    private int barWidth = 1;
    private int barHeight = 30;
    private boolean drawingText = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public boolean isDrawingText() {
        return drawingText;
    }

    public void setDrawingText(boolean drawingText) {
        this.drawingText = drawingText;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String text;
            // Each attribute is read once into text and parsed only when it is present; a
            // non-numeric value throws NumberFormatException.
            if ((text = reader.getAttr("type")) != null) {
                type = Integer.parseInt(text);
            }
            if ((text = reader.getAttr("barWidth")) != null) {
                barWidth = Integer.parseInt(text);
            }
            if ((text = reader.getAttr("barHeight")) != null) {
                barHeight = Integer.parseInt(text);
            }
            if ((text = reader.getAttr("drawingText")) != null) {
                // A missing drawingText keeps its current value instead of turning false, unlike
                // lonelyPage in ReportSettings.
                drawingText = Boolean.valueOf(text).booleanValue();
            }
        }
    }

    /**
     * Writes the attributes on the element the caller opened.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("type", type).attr("barWidth", barWidth).attr("barHeight", barHeight).attr("drawingText", drawingText);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BarcodeAttr)) {
            return false;
        }
        BarcodeAttr attr = (BarcodeAttr) obj;
        return type == attr.type && barWidth == attr.barWidth && barHeight == attr.barHeight && drawingText == attr.drawingText;
    }

    public int hashCode() {
        // Using type alone stays consistent with equals, since equal objects share a type; attrs
        // that differ only in size or text get the same hash.
        return type;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is enough, because every field is a primitive.
        return super.clone();
    }
}
