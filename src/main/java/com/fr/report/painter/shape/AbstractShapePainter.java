/*
 * Subclasses give only the geometry through createShape, and paint turns it into a filled,
 * outlined figure with antialiasing on. The graphics state that paint changes, the antialiasing
 * hint and the paint, is saved first and put back at the end, so the caller's graphics are left as
 * they were. Painters hold no state, so any two of the same class are equal.
 */
package com.fr.report.painter.shape;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.report.painter.Painter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.io.Serializable;

/**
 * A float element's shape: filled with the style's background and outlined in the style's top
 * border (a solid black line when the style has none).
 */
public abstract class AbstractShapePainter implements Painter, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The shape inside a width x height area; the outline stays one pixel inside its right and
     * bottom edges.
     */
    protected abstract Shape createShape(int width, int height);

    public void paint(Graphics g, int width, int height, Style style) {
        Graphics2D g2d = (Graphics2D) g;
        // A 100 x 50 area gives a 99 x 49 shape, so an outline drawn at x 99 still lands on the
        // area's last pixel column.
        Shape shape = createShape(width - 1, height - 1);
        Object oldHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (style != null && style.getBackground() != null) {
            style.getBackground().paint(g2d, shape);
        }
        // With no style, or a top border of LINE_NONE, a solid black line is used so the shape
        // always gets an outline.
        int line = style == null || style.getBorderTop() == GraphHelper.LINE_NONE ? GraphHelper.LINE_SOLID : style.getBorderTop();
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(style == null || style.getBorderTop() == GraphHelper.LINE_NONE ? Color.black : style.getBorderTopColor());
        GraphHelper.draw(g2d, shape, line);
        g2d.setPaint(oldPaint);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
