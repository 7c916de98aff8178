/*
 * Supplies a rectangle covering the whole shrunk area, so the outline runs along its edges with
 * square corners.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle.
 */
public class RectangleShapePainter extends AbstractShapePainter {

    private static final long serialVersionUID = 1L;

    protected Shape createShape(int width, int height) {
        return new Rectangle2D.Double(0, 0, width, height);
    }
}
