/*
 * Compares chart model values for equality while allowing nulls, so the glyphs' equals methods can
 * compare a field in one call. equals deals with identity and null first. It then compares lines
 * by their end points and other non-rectangle shapes through euqalsShape, which walks both path
 * iterators in step. Everything else, rectangles included, goes to ComparatorUtils.
 */
package com.fr.chart.base.equals;

import com.fr.base.core.ComparatorUtils;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Null-safe value comparison of the chart model's parts.
 */
public class Equals {

    private Equals() {
    }

    /**
     * Equal when both are null or hold the same value. Lines and paths, whose own equals is
     * identity, are compared by their geometry.
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Line2D && b instanceof Line2D) {
            Line2D l1 = (Line2D) a, l2 = (Line2D) b;
            return l1.getP1().equals(l2.getP1()) && l1.getP2().equals(l2.getP2());
        }
        // Rectangles skip the path walk and fall to ComparatorUtils below, where Rectangle2D's own
        // equals compares position and size.
        if (a instanceof Shape && b instanceof Shape && !(a instanceof Rectangle2D && b instanceof Rectangle2D)) {
            return euqalsShape((Shape) a, (Shape) b);
        }
        return ComparatorUtils.equals(a, b);
    }

    /**
     * Compares two shapes segment by segment: same segment kinds at the same coordinates.
     */
    public static boolean euqalsShape(Shape a, Shape b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        PathIterator i1 = a.getPathIterator(null), i2 = b.getPathIterator(null);
        // Two shapes with the same segments but a different winding rule fill differently, so they
        // count as unequal before any segment is read.
        if (i1.getWindingRule() != i2.getWindingRule()) {
            return false;
        }
        double[] c1 = new double[6], c2 = new double[6];
        while (!i1.isDone() && !i2.isDone()) {
            // currentSegment fills only as many coordinates as the segment kind uses (two for a
            // move, six for a cubic). Clearing both arrays keeps values left over from an earlier,
            // longer segment out of the comparison.
            Arrays.fill(c1, 0);
            Arrays.fill(c2, 0);
            if (i1.currentSegment(c1) != i2.currentSegment(c2) || !Arrays.equals(c1, c2)) {
                return false;
            }
            i1.next();
            i2.next();
        }
        // If one path runs out first the shapes differ, for example a triangle against the same
        // triangle with one more closing segment.
        return i1.isDone() && i2.isDone();
    }
}
