/*
 * Paints a filled circle of diameter getSize centred on the point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * A filled circle.
 */
public class CircleFilledMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        // Bounding box starts at the centre minus the radius: size 10 at (50, 50) spans 45 to 55
        // both ways.
        paintShape(g, new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r), true);
    }
}
