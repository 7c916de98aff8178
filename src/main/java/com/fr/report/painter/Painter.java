/*
 * Implemented by the shape painters, which build a shape on each call and style it from the style
 * passed in.
 */
package com.fr.report.painter;

import com.fr.base.Style;

import java.awt.Graphics;

/**
 * A cell or float value that paints itself (a shape, a chart) into a width x height area at the
 * origin of the graphics, in the style of its element.
 */
public interface Painter {

    public void paint(Graphics g, int width, int height, Style style);
}
