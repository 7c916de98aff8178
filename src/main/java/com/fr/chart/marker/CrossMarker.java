/*
 * Paints a plus-shaped, twelve-corner polygon, filled and centred on the point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * A filled cross (a thick plus sign).
 */
public class CrossMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        // Arms are 2t thick: size 12 gives r 6 and t 2, so the arms are 4 pixels wide and reach 6
        // from the centre.
        double t = r / 3;
        paintShape(g, polygon(new double[]{x - t, y - r, x + t, y - r, x + t, y - t, x + r, y - t, x + r, y + t, x + t, y + t,
                x + t, y + r, x - t, y + r, x - t, y + t, x - r, y + t, x - r, y - t, x - t, y - t}), true);
    }
}
