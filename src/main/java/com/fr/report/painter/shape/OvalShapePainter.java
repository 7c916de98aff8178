/*
 * Supplies an ellipse inscribed in the shrunk area, so it touches the middle of each of the area's
 * four edges.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse filling the area.
 */
public class OvalShapePainter extends AbstractShapePainter {

    private static final long serialVersionUID = 1L;

    protected Shape createShape(int width, int height) {
        return new Ellipse2D.Double(0, 0, width, height);
    }
}
