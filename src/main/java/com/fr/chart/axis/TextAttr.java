/*
 * Carries the text settings of a chart text and reads and writes them as a TextAttr element. That
 * element holds an Attr child with the numbers and, when a font is set, a font child. readXML sees
 * each child in turn and spots the font child by asking BaseXMLUtils whether the tag names a font.
 * clone and equals cover all six fields.
 */
package com.fr.chart.axis;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;

/**
 * How a chart text is written: font, rotation (degrees, counter-clockwise), alignments and
 * direction.
 */
public class TextAttr implements XMLable {

    private static final long serialVersionUID = 2553452185394838880L;

    public static final String XML_TAG = "TextAttr";

    private FRFont frFont;
    private int rotation = 0;
    // SwingConstants values: 0 centre, 2 left/top, 4 right/bottom
    private int horizontalAlignment = 0;
    private int verticalAlignment = 0;
    // 0 horizontal text, 1 vertical (one character a line)
    private int direction = 0;
    private int alignText = 0;

    public TextAttr() {
        // Takes the default font from FRContext at construction. Those defaults must therefore
        // exist before any TextAttr is built, including the ones that Axis and DataLabelInfo
        // create in their field initialisers.
        frFont = FRContext.getDefaultValues().getFRFont();
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getAlignText() {
        return alignText;
    }

    public void setAlignText(int alignText) {
        this.alignText = alignText;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Attr".equals(tag)) {
                String v;
                // Each attribute that is present replaces its field, and absent ones keep the
                // current value. Non-numeric text throws NumberFormatException.
                if ((v = reader.getAttr("rotation")) != null) {
                    rotation = Integer.parseInt(v);
                }
                if ((v = reader.getAttr("horizontal")) != null) {
                    horizontalAlignment = Integer.parseInt(v);
                }
                if ((v = reader.getAttr("vertical")) != null) {
                    verticalAlignment = Integer.parseInt(v);
                }
                if ((v = reader.getAttr("direction")) != null) {
                    direction = Integer.parseInt(v);
                }
                if ((v = reader.getAttr("alignText")) != null) {
                    alignText = Integer.parseInt(v);
                }
            } else if (BaseXMLUtils.isFRFontTagName(tag)) {
                // The font read here replaces the default set by the constructor.
                frFont = BaseXMLUtils.readFRFont(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // All five numbers are always written, defaults included, so reading does not depend on
        // the defaults staying the same.
        writer.startTAG("Attr").attr("rotation", rotation).attr("horizontal", horizontalAlignment)
                .attr("vertical", verticalAlignment).attr("direction", direction).attr("alignText", alignText).end();
        // A null font writes no font child. Reading such XML leaves the constructor's default font
        // in place rather than null.
        if (frFont != null) {
            BaseXMLUtils.writeFRFont(writer, frFont);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // Uses instanceof rather than an exact class check, so an instance of a subclass can equal
        // a TextAttr.
        if (!(obj instanceof TextAttr)) {
            return false;
        }
        TextAttr t = (TextAttr) obj;
        return Equals.equals(t.frFont, frFont) && t.rotation == rotation && t.horizontalAlignment == horizontalAlignment
                && t.verticalAlignment == verticalAlignment && t.direction == direction && t.alignText == alignText;
    }

    public Object clone() throws CloneNotSupportedException {
        // The font is cloned so that changing the copy's font leaves this one alone; super.clone
        // has already copied the int fields.
        TextAttr t = (TextAttr) super.clone();
        if (frFont != null) {
            t.frFont = (FRFont) frFont.clone();
        }
        return t;
    }
}
