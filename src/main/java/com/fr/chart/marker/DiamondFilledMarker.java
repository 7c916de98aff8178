/*
 * Paints a filled diamond whose corners lie half the size above, right of, below and left of the
 * point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * A filled diamond.
 */
public class DiamondFilledMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        // Corners are listed clockwise from the top.
        paintShape(g, polygon(new double[]{x, y - r, x + r, y, x, y + r, x - r, y}), true);
    }
}
