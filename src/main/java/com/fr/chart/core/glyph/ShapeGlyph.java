/*
 * Holds one arbitrary shape as a glyph and offers it as the outline to fill, keeping the
 * background and border attributes of GeneralGlyph. It serializes as a ShapeGlyph element holding
 * the superclass content and then a GeneralPath child, which readXML turns back into the shape.
 */
package com.fr.chart.core.glyph;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.GeneralGlyph;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Shape;

/**
 * A shape filled with the background and outlined with the border of its GeneralInfo.
 */
public class ShapeGlyph extends GeneralGlyph {

    private static final long serialVersionUID = -4385009962911290826L;

    public static final String XML_TAG = "ShapeGlyph";

    private Shape shape;

    public ShapeGlyph() {
    }

    public ShapeGlyph(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Returns the shape itself, so the fill follows its exact outline; null until a shape is given
     * or read.
     */
    public Shape getOutline4Fill() {
        return shape;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "GeneralPath".equals(reader.getTagName())) {
            shape = ReportXMLUtils.readGeneralPath(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // A null shape writes no GeneralPath, and reading that back leaves the shape null.
        if (shape != null) {
            ReportXMLUtils.writeGeneralPath(writer, shape);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // Equal only when the superclass attributes and the shapes both compare equal through
        // Equals.
        return obj instanceof ShapeGlyph && super.equals(obj) && Equals.equals(((ShapeGlyph) obj).shape, shape);
    }
}
