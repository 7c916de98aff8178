/*
 * Groups several glyphs into one, drawn and outlined together in the order they were added.
 * getShape joins their outlines into one path, and the XML form saves each child inside one
 * element. Reading restores only the kinds of child it knows.
 */
package com.fr.chart.core.glyph;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.Glyph;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Glyphs drawn one after another as one; its shape holds all of theirs.
 */
public class CompositeGlyph extends SoloGlyph {

    private static final long serialVersionUID = 2876036950926584011L;

    public static final String XML_TAG = "CompositeGlyph";

    private List glyphs = new ArrayList();

    public CompositeGlyph() {
    }

    public void add(Glyph glyph) {
        glyphs.add(glyph);
    }

    /**
     * Glyphs added later are painted over those added earlier.
     */
    public void draw(Graphics g) {
        for (int i = 0; i < glyphs.size(); i++) {
            ((Glyph) glyphs.get(i)).draw(g);
        }
    }

    public Shape getShape() {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < glyphs.size(); i++) {
            Shape shape = ((Glyph) glyphs.get(i)).getShape();
            if (shape != null) {
                // Each outline is added as its own sub-path (connect false), so separate pieces
                // are not joined by lines. Glyphs with no shape are skipped, and an empty list
                // gives an empty path.
                path.append(shape, false);
            }
        }
        return path;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            // Only fold lines and shape glyphs are rebuilt; other child elements are ignored.
            if (FoldLine.XML_TAG.equals(tag)) {
                glyphs.add(reader.readXMLObject(new FoldLine()));
            } else if (ShapeGlyph.XML_TAG.equals(tag)) {
                glyphs.add(reader.readXMLObject(new ShapeGlyph()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (int i = 0; i < glyphs.size(); i++) {
            ((Glyph) glyphs.get(i)).writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // List equality compares the children one by one in order, so the same glyphs in another
        // order are not equal.
        return obj instanceof CompositeGlyph && ((CompositeGlyph) obj).glyphs.equals(glyphs);
    }

    public Object clone() throws CloneNotSupportedException {
        CompositeGlyph c = (CompositeGlyph) super.clone();
        // The copy gets its own list holding the same glyph objects, so adding to one composite
        // does not change the other.
        c.glyphs = new ArrayList(glyphs);
        return c;
    }
}
