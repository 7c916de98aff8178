/*
 * Fills a shape with one solid color and restores the Graphics paint afterwards; a null color
 * paints nothing. Two instances are equal when their colors are, including both null.
 */
package com.fr.base.background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * Fills a shape with one color.
 */
public class ColorBackground extends AbstractBackground {

    private Color color;

    private ColorBackground(Color color) {
        this.color = color;
    }

    public static ColorBackground getInstance(Color color) {
        return new ColorBackground(color);
    }

    public Color getColor() {
        return color;
    }

    public void paint(Graphics g, Shape shape) {
        if (color == null) {
            return;
        }
        // Needs a Graphics2D; any other Graphics makes this cast throw ClassCastException.
        Graphics2D g2d = (Graphics2D) g;
        Paint old = g2d.getPaint();
        g2d.setPaint(color);
        g2d.fill(shape);
        // The old paint is put back so later drawing on the same Graphics is not tinted.
        g2d.setPaint(old);
    }

    public boolean equals(Object obj) {
        return obj instanceof ColorBackground && (color == null ? ((ColorBackground) obj).color == null : color.equals(((ColorBackground) obj).color));
    }

    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }
}
