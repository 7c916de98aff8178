/*
 * Paints three line segments: a vertical bar of the full size through the point, a tick left of it
 * a quarter of the size above, and one right of it a quarter below.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A vertical bar with a tick to the left and one to the right, as in price charts.
 */
public class DowJonesMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        // Lines have no area, so every segment is outlined, never filled.
        paintShape(g, new Line2D.Double(x, y - r, x, y + r), false);
        paintShape(g, new Line2D.Double(x - r, y - r / 2, x, y - r / 2), false);
        paintShape(g, new Line2D.Double(x, y + r / 2, x + r, y + r / 2), false);
    }
}
