/*
 * Paints alternating bands over a plot area, filling units 0, 2, 4 and so on and leaving the
 * others clear. Callers set the color, the axis side, the unit and unitLen, the pixel length of
 * one unit. Nothing is drawn until unitLen is positive. The fill is clipped to the shape, and the
 * Graphics clip and paint are restored afterwards.
 */
package com.fr.base.background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Stripes a plot's background: every other unit along the value axis is filled with the color.
 * The axis position is a SwingConstants side: LEFT or RIGHT stripes across, TOP or BOTTOM
 * stripes up and down.
 */
public class IntervalColorBackground extends AbstractBackground {

    private Color color = Color.lightGray;
    /**
     * SwingConstants.LEFT by default; 2 and 4 (LEFT, RIGHT) give horizontal bands, other values
     * vertical ones.
     */
    private int position = 2;
    /**
     * Must be positive for anything to be painted.
     */
    private double unit = 1;
    private double unitLen = 0;

    public void setColor(Color color) {
        this.color = color;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    /**
     * The length of one unit in pixels.
     */
    public void setUnitLen(double unitLen) {
        this.unitLen = unitLen;
    }

    public void paint(Graphics g, Shape shape) {
        if (color == null || unitLen <= 0 || unit <= 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint old = g2d.getPaint();
        Shape oldClip = g2d.getClip();
        // The loop fills the shape's bounding box, so clipping keeps the bands inside a shape that
        // is not a rectangle.
        g2d.clip(shape);
        g2d.setPaint(color);
        Rectangle2D b = shape.getBounds2D();
        boolean vertical = position == 2 || position == 4;
        double len = vertical ? b.getHeight() : b.getWidth();
        // Values grow upwards on a vertical axis and rightwards on a horizontal one.
        for (int i = 0; i * unitLen < len; i += 2) {
            // A 100-pixel area with unitLen 40 fills i=0 over 0 to 40 and i=2 from 80; i=4 starts
            // at 160, past the end, so the loop stops.
            double from = i * unitLen;
            double size = Math.min(unitLen, len - from);
            if (vertical) {
                // Measured up from the bottom edge: the band with from 0 starts at maxY - size,
                // and the last band is cut to what remains, 20 pixels in the example above.
                g2d.fill(new Rectangle2D.Double(b.getX(), b.getMaxY() - from - size, b.getWidth(), size));
            } else {
                g2d.fill(new Rectangle2D.Double(b.getX() + from, b.getY(), size, b.getHeight()));
            }
        }
        g2d.setClip(oldClip);
        g2d.setPaint(old);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IntervalColorBackground)) {
            return false;
        }
        IntervalColorBackground bg = (IntervalColorBackground) obj;
        return (color == null ? bg.color == null : color.equals(bg.color)) && position == bg.position
                && unit == bg.unit && unitLen == bg.unitLen;
    }
}
