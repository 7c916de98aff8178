/*
 * Supplies an open two-point segment, the one shape here that is not closed; the style's top
 * border decides its line.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * A line from the top left to the bottom right corner.
 */
public class LineShapePainter extends AbstractShapePainter {

    private static final long serialVersionUID = 1L;

    protected Shape createShape(int width, int height) {
        return new Line2D.Double(0, 0, width, height);
    }
}
