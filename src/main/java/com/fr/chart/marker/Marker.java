/*
 * Base of the point symbols: subclasses implement paint by building a shape centred on the given
 * point and sized by getSize, then hand it to paintShape, which fills it or strokes it with a 1
 * pixel line in whatever paint the caller set. polygon builds closed outlines from coordinate
 * pairs. The size is the only state: it serializes as an Attr element, decides equals together
 * with the exact class, and is copied by clone.
 */
package com.fr.chart.marker;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A point symbol of a series, painted centred on a point in the current paint.
 */
public abstract class Marker implements XMLable {

    private static final long serialVersionUID = -3183339612302932340L;

    // width and height of the symbol in pixels
    private double size = 10;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /**
     * Paints the symbol centred at (x, y).
     */
    public abstract void paint(Graphics2D g, double x, double y);

    /**
     * Fills or outlines the shape with a 1 pixel stroke.
     */
    protected void paintShape(Graphics2D g, Shape shape, boolean filled) {
        if (filled) {
            g.fill(shape);
        } else {
            // The caller's stroke is restored so the 1 pixel stroke does not affect later drawing;
            // filling uses no stroke.
            Stroke old = g.getStroke();
            g.setStroke(new BasicStroke(1f));
            g.draw(shape);
            g.setStroke(old);
        }
    }

    /**
     * A closed polygon through the points x0, y0, x1, y1...
     */
    protected static Shape polygon(double[] xy) {
        // The array must hold an even number of values, at least two; coordinates are narrowed to
        // float.
        java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
        path.moveTo((float) xy[0], (float) xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo((float) xy[i], (float) xy[i + 1]);
        }
        path.closePath();
        return path;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            String size = reader.getAttr("size");
            if (size != null) {
                setSize(Double.parseDouble(size));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attr").attr("size", size).end();
    }

    public boolean equals(Object obj) {
        // Exact class match, so a filled and an outlined marker of the same size are not equal.
        return obj != null && obj.getClass() == getClass() && ((Marker) obj).size == size;
    }

    public int hashCode() {
        // Hash from the class only, which stays consistent with equals because equal markers share
        // a class.
        return getClass().hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; size is a primitive, so a clone can be resized without touching the
        // original.
        return super.clone();
    }
}
