/*
 * Common base for backgrounds: subclasses implement paint, and clone uses Object's field-by-field
 * copy, which Background's Cloneable permits.
 */
package com.fr.base.background;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * Base of the backgrounds.
 */
public abstract class AbstractBackground implements Background {

    public abstract void paint(Graphics g, Shape shape);

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
