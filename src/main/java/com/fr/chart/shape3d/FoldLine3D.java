/*
 * Draws a polyline as a 3D ribbon, one side face for each pair of consecutive points from the
 * inherited points(). paintFaces fills those faces in point order, and getShape appends the same
 * faces into one path, so the outline always matches what is painted.
 */
package com.fr.chart.shape3d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * A line of the front plane drawn as a ribbon from z to deep behind it.
 */
public class FoldLine3D extends Area3D {

    private static final long serialVersionUID = 2107400937001883337L;

    public static final String XML_TAG = "FoldLine3D";

    public FoldLine3D() {
    }

    public FoldLine3D(double z, double depth) {
        super(z, depth);
    }

    protected void paintFaces(Graphics2D g2d, List points) {
        // The loop stops one short of the end so every face has a following point; with zero or
        // one point nothing is painted and getShape returns an empty path.
        for (int i = 0; i + 1 < points.size(); i++) {
            Point2D a = (Point2D) points.get(i), b = (Point2D) points.get(i + 1);
            // a ribbon part falling to the right shows its underside: darker
            fill(g2d, side(a, b), b.getY() > a.getY());
        }
    }

    public Shape getShape() {
        List points = points();
        GeneralPath shape = new GeneralPath();
        for (int i = 0; i + 1 < points.size(); i++) {
            shape.append(side((Point2D) points.get(i), (Point2D) points.get(i + 1)), false);
        }
        return shape;
    }

    protected String getXMLTag() {
        return XML_TAG;
    }
}
