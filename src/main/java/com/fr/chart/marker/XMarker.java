/*
 * Draws an X that fits the getSize() square around (x, y) as two diagonal segments, each painted
 * unfilled through paintShape.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A cross of two diagonal lines.
 */
public class XMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        paintShape(g, new Line2D.Double(x - r, y - r, x + r, y + r), false);
        paintShape(g, new Line2D.Double(x - r, y + r, x + r, y - r), false);
    }
}
