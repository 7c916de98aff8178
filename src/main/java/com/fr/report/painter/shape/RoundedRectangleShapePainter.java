/*
 * Supplies a rounded rectangle whose corner size scales with the area.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with rounded corners.
 */
public class RoundedRectangleShapePainter extends AbstractShapePainter {

    private static final long serialVersionUID = 1L;

    protected Shape createShape(int width, int height) {
        // Arcs are a quarter of the shorter side: a 99 x 49 shape gets arcs 12.25 wide and high.
        return new RoundRectangle2D.Double(0, 0, width, height, Math.min(width, height) / 4.0, Math.min(width, height) / 4.0);
    }
}
