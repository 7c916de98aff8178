/*
 * Paints an outlined triangle around (x, y) that points up: the apex is at y - r and the base
 * corners at y + r, where r is half of getSize().
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * An outlined triangle pointing up.
 */
public class TriangleMarker extends Marker {

    private static final long serialVersionUID = 1L;

    public void paint(Graphics2D g, double x, double y) {
        double r = getSize() / 2;
        paintShape(g, polygon(new double[]{x, y - r, x + r, y + r, x - r, y + r}), false);
    }
}
