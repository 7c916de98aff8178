/*
 * Contract for anything that fills a shape on a Graphics; implementations are serializable and
 * expose a public clone.
 */
package com.fr.base.background;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;

/**
 * Fills a shape: with a color, a gradient, a texture...
 */
public interface Background extends Serializable, Cloneable {

    public void paint(Graphics g, Shape shape);

    public Object clone() throws CloneNotSupportedException;
}
