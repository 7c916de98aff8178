/*
 * Paints a plus of two crossing lines, each as long as the size, centred on the point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A plus sign of two lines.
 */
public class PlusSignMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        // Both lines are outlined with the 1 pixel stroke, since lines cannot be filled.
        paintShape(g, new Line2D.Double(x - r, y, x + r, y), false);
        paintShape(g, new Line2D.Double(x, y - r, x, y + r), false);
    }
}
