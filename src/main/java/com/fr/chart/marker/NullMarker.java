/*
 * A marker that paints nothing, so points show no symbol while still having a Marker.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * Draws nothing: points without a symbol.
 */
public class NullMarker extends Marker {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves the graphics untouched for every point.
     */
    public void paint(Graphics2D g, double x, double y) {
    }
}
