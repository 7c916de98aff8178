/*
 * Builds a closed three-point path for the shape painter to fill and outline.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * An isosceles triangle: its apex at the middle of the top edge, its base along the bottom.
 */
public class IssoscelesTriangleShapePainter extends AbstractShapePainter {

    private static final long serialVersionUID = 1L;

    protected Shape createShape(int width, int height) {
        GeneralPath path = new GeneralPath();
        // Dividing by 2f keeps the half pixel: width 99 puts the apex at x 49.5, not 49.
        path.moveTo(width / 2f, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.closePath();
        return path;
    }
}
