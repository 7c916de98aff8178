/*
 * Stores a shape in a form that Java serialization can write: a null shape or one that is already
 * Serializable is kept unchanged, and any other shape is copied into a Path2D.Double of its
 * outline.
 */
package com.fr.base.core.serializable;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.io.Serializable;

/**
 * Carries a shape through serialization. A serializable shape (such as Rectangle2D.Double) is
 * kept as it is, so it comes back with its class; any other shape is kept as a path of its
 * outline.
 */
public class ShapeSerializable implements Serializable {

    private Shape shape;

    public ShapeSerializable(Shape shape) {
        this.shape = shape == null || shape instanceof Serializable ? shape : new Path2D.Double(shape);
    }

    public Shape getShape() {
        return shape;
    }
}
