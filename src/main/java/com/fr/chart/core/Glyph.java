/*
 * Declares what every chart part offers: painting itself on a graphics and giving its outline,
 * besides the XML reading and writing it inherits.
 */
package com.fr.chart.core;

import com.fr.base.XMLable;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * A drawable part of a chart, saved as XML.
 */
public interface Glyph extends XMLable {

    public void draw(Graphics g);

    /**
     * The outline of the part, used for image maps and label placement.
     */
    public Shape getShape();
}
