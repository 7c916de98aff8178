/*
 * Paints a horizontal line as long as the marker's size, centred on the point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A horizontal line.
 */
public class MinusSignMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        // Outlined, since a line has no area to fill.
        paintShape(g, new Line2D.Double(x - r, y, x + r, y), false);
    }
}
