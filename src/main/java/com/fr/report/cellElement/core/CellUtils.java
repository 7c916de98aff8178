/*
 * Renders a cell value off-screen into an ARGB image by handing one Graphics2D to PaintUtils for
 * background, content and border, in that order, so the border is drawn over the content.
 */
package com.fr.report.cellElement.core;

import com.fr.base.Style;
import com.fr.report.core.PaintUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Helpers on cell values.
 */
public class CellUtils {

    private CellUtils() {
    }

    /**
     * The value painted as a cell of the size: the style's background, the value (a painter, an
     * image or its text) and the style's border.
     */
    public static Image value2Image(Object value, Style style, int width, int height) {
        // The size is clamped to 1 because BufferedImage rejects a zero or negative size; the
        // painters still get the raw width and height.
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        PaintUtils.paintBackground(g2d, style, width, height);
        PaintUtils.paintContent(g2d, value, style, width, height);
        PaintUtils.paintBorder(g2d, style, width - 1, height - 1);
        // Disposing releases the graphics context; the image keeps what was drawn on it.
        g2d.dispose();
        return image;
    }
}
