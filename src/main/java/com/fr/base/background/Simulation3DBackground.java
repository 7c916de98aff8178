/*
 * Gives a filled shape a cylindrical look. With shading on, the bounding box splits into two
 * halves across the bar, each with a linear gradient from the darker color at its outer edge to
 * the brighter color at the center line. horizontal decides which way the box splits. With shading
 * off, the plain color is used. Either way the fill is drawn source-over with the alpha, and the
 * Graphics paint, composite and clip are restored.
 */
package com.fr.base.background;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Fills a bar so that it looks round: the color is lit in the middle and darker at both edges,
 * across the bar's width (its height for a horizontal bar).
 */
public class Simulation3DBackground extends AbstractBackground {

    private Color color;
    private boolean shaded;
    private boolean horizontal;
    /**
     * Opacity from 0 to 1; paint clamps values outside that range.
     */
    private float alpha = 1f;

    /**
     * @param shaded     false fills with the plain color
     * @param horizontal the bar lies along the x axis
     */
    public Simulation3DBackground(Color color, boolean shaded, boolean horizontal) {
        this.color = color;
        this.shaded = shaded;
        this.horizontal = horizontal;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void paint(Graphics g, Shape shape) {
        if (color == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        Composite oldComposite = g2d.getComposite();
        // Clamped because AlphaComposite.getInstance throws IllegalArgumentException outside 0 to
        // 1: 1.5 becomes 1 and -0.2 becomes 0.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        if (shaded) {
            Rectangle2D b = shape.getBounds2D();
            Color light = color.brighter();
            Color dark = color.darker();
            float x1 = (float) b.getX(), y1 = (float) b.getY();
            float mx = (float) b.getCenterX(), my = (float) b.getCenterY();
            // A horizontal bar splits into top and bottom halves, any other into left and right: a
            // bar at x 10 with width 20 splits into 10 to 20 and 20 to 30, with mx = 20.
            Rectangle2D first = horizontal ? new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight() / 2)
                    : new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth() / 2, b.getHeight());
            Rectangle2D second = horizontal ? new Rectangle2D.Double(b.getX(), my, b.getWidth(), b.getHeight() / 2)
                    : new Rectangle2D.Double(mx, b.getY(), b.getWidth() / 2, b.getHeight());
            Shape clip = g2d.getClip();
            // Clipping keeps the rectangular halves inside a shape that is not a rectangle.
            g2d.clip(shape);
            // The first half runs from dark at its outer edge to light at the center; the second,
            // set next, runs back from light to dark, so the brightest line is the middle.
            g2d.setPaint(horizontal ? new GradientPaint(x1, y1, dark, x1, my, light) : new GradientPaint(x1, y1, dark, mx, y1, light));
            g2d.fill(first);
            g2d.setPaint(horizontal ? new GradientPaint(x1, my, light, x1, (float) b.getMaxY(), dark)
                    : new GradientPaint(mx, y1, light, (float) b.getMaxX(), y1, dark));
            g2d.fill(second);
            g2d.setClip(clip);
        } else {
            g2d.setPaint(color);
            g2d.fill(shape);
        }
        // Restored last, after the clip in the shaded branch, so the caller's Graphics state is as
        // before.
        g2d.setComposite(oldComposite);
        g2d.setPaint(oldPaint);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Simulation3DBackground)) {
            return false;
        }
        Simulation3DBackground bg = (Simulation3DBackground) obj;
        return (color == null ? bg.color == null : color.equals(bg.color)) && shaded == bg.shaded
                && horizontal == bg.horizontal && alpha == bg.alpha;
    }
}
