/*
 * Builds a ten-vertex star polygon around (x, y) and paints it filled through paintShape.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * A filled five-pointed star.
 */
public class StarMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        double[] p = new double[20];
        for (int i = 0; i < 10; i++) {
            // An even i gives an outer point at radius r and an odd i an inner point at 0.4 r,
            // stepping 36 degrees from straight up; y is subtracted because screen y grows
            // downward.
            double a = Math.PI / 2 + i * Math.PI / 5, d = i % 2 == 0 ? r : r * 0.4;
            p[2 * i] = x + d * Math.cos(a);
            p[2 * i + 1] = y - d * Math.sin(a);
        }
        paintShape(g, polygon(p), true);
    }
}
