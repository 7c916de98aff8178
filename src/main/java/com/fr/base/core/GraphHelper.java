/*
 * Wraps Java2D drawing for report painting. Styled drawing goes through draw, which swaps in the
 * stroke from getStroke and then restores the caller's stroke. The image helpers first wait for
 * asynchronously loaded images through waitForImage. Font measurement shares one hidden 1x1
 * graphics context.
 */
package com.fr.base.core;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Drawing helpers: styled lines and shapes, text, images.
 * Line styles: 0 none, 1 solid, 2 dashed, 3 dash-dot, all one pixel wide; any other code
 * draws solid.
 */
public class GraphHelper {

    public static final int LINE_NONE = 0;
    public static final int LINE_SOLID = 1;
    public static final int LINE_DASH = 2;
    public static final int LINE_DASH_DOT = 3;

    /** Image layouts of paintImage. */
    private static final int IMAGE_TILED = 0;
    private static final int IMAGE_CENTER = 1;
    private static final int IMAGE_EXTEND = 2;

    /**
     * One offscreen context serves every font-metrics request. Access to it is synchronized on the
     * context itself so threads do not use it at the same time.
     */
    private static final Graphics2D METRICS_GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private GraphHelper() {
    }

    /**
     * The stroke of a line style (callers skip style 0 themselves).
     */
    public static Stroke getStroke(int lineStyle) {
        switch (lineStyle) {
            case LINE_DASH:
                // Dash lengths are in user space: 5 on and 3 off for dashed, and 8 on, 3 off, 2
                // on, 3 off for dash-dot. Under a scaling transform the dashes scale along with
                // the line.
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f, 3f}, 0f);
            case LINE_DASH_DOT:
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{8f, 3f, 2f, 3f}, 0f);
            default:
                // Style 0 and unknown codes land here. draw returns before reaching this for style
                // 0, but calling getStroke(0) directly gives a solid stroke.
                return new BasicStroke(1f);
        }
    }

    /**
     * The width in pixels a line of this style takes: 0 for none.
     */
    public static int getLineStyleSize(int lineStyle) {
        return lineStyle == LINE_NONE ? 0 : 1;
    }

    /**
     * Draws the outline of the shape in the line style; style 0 draws nothing.
     */
    public static void draw(Graphics2D g, Shape shape, int lineStyle) {
        if (lineStyle == LINE_NONE || shape == null) {
            return;
        }
        // Saving and restoring the caller's stroke keeps the line style from carrying over into
        // later drawing on the same context.
        Stroke oldStroke = g.getStroke();
        g.setStroke(getStroke(lineStyle));
        g.draw(shape);
        g.setStroke(oldStroke);
    }

    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, int lineStyle) {
        // The Graphics must be a Graphics2D at run time, or the cast fails.
        draw((Graphics2D) g, new Line2D.Double(x1, y1, x2, y2), lineStyle);
    }

    public static void fillRect(Graphics2D g, double x, double y, double width, double height) {
        // Using doubles keeps the rectangle from being rounded to whole pixels before the
        // transform applies.
        g.fill(new Rectangle2D.Double(x, y, width, height));
    }

    /**
     * Draws the text with its baseline starting at (x, y).
     */
    public static void drawString(Graphics2D g, String text, double x, double y) {
        if (text != null) {
            // The coordinates are narrowed to float because that is what this
            // Graphics2D.drawString overload takes.
            g.drawString(text, (float) x, (float) y);
        }
    }

    /**
     * Draws the text at (x, y) turned around that point by the angle in degrees,
     * counter-clockwise as seen on screen (so -90 reads downwards).
     */
    public static void drawRotatedString(Graphics2D g, String text, double x, double y, int angle) {
        if (text == null) {
            return;
        }
        AffineTransform old = g.getTransform();
        // With y pointing down, Java2D turns positive angles clockwise on screen, so the angle is
        // negated. Rotating around (x, y) keeps the text's starting point fixed; for example, 90
        // makes the text read upwards.
        g.rotate(-Math.toRadians(angle), x, y);
        g.drawString(text, (float) x, (float) y);
        // Restoring the saved transform keeps the rotation out of later drawing.
        g.setTransform(old);
    }

    public static FontMetrics getFontMetrics(Font font) {
        synchronized (METRICS_GRAPHICS) {
            return METRICS_GRAPHICS.getFontMetrics(font);
        }
    }

    public static double stringWidth(String text, Font font, FontRenderContext frc) {
        // The width comes from the string's logical bounds under the given render context, in
        // fractional pixels.
        return text == null ? 0 : font.getStringBounds(text, frc).getWidth();
    }

    /**
     * A transparent (ARGB) image; sizes below 1 become 1.
     */
    public static BufferedImage createBufferedImage(int width, int height) {
        return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * An image of the BufferedImage type; sizes below 1 become 1.
     */
    public static BufferedImage createBufferedImage(int width, int height, int imageType) {
        return new BufferedImage(Math.max(width, 1), Math.max(height, 1), imageType);
    }

    /**
     * A new ARGB copy of the image, after it has loaded; null for null.
     */
    public static BufferedImage createBufferedImageFromImage(Image image) {
        if (image == null) {
            return null;
        }
        waitForImage(image);
        // getWidth(null) gives -1 for an image that failed to load. Such an image becomes a 1x1
        // blank copy through the size clamp.
        BufferedImage result = createBufferedImage(image.getWidth(null), image.getHeight(null));
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    /**
     * Blocks until the image has loaded completely (or failed to load).
     */
    public static void waitForImage(Image image) {
        if (image == null || image instanceof BufferedImage) {
            return;
        }
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Waiting stops on any of these flags: the full image, a full animation frame, an error or
        // an abort.
        int done = ImageObserver.ALLBITS | ImageObserver.FRAMEBITS | ImageObserver.ERROR | ImageObserver.ABORT;
        // prepareImage starts loading at the natural size (-1, -1), and checkImage is then polled
        // every 10 ms.
        toolkit.prepareImage(image, -1, -1, null);
        while ((toolkit.checkImage(image, -1, -1, null) & done) == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt, the flag is set again for the caller and the method returns, so
                // the image may be incomplete.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Paints the image into the width x height area at the origin of g: tiled, centred at
     * imageWidth x imageHeight, or extended to fill the area; any other layout puts it at the
     * top left at imageWidth x imageHeight. The style (the cell style) is not used here.
     */
    public static void paintImage(Graphics2D g, int width, int height, Image image, Object style,
                                  int layout, int imageWidth, int imageHeight) {
        if (image == null) {
            return;
        }
        waitForImage(image);
        // Extend scales the image to exactly width x height, ignoring its aspect ratio and the
        // imageWidth and imageHeight arguments.
        if (layout == IMAGE_EXTEND) {
            g.drawImage(image, 0, 0, width, height, null);
        } else if (layout == IMAGE_TILED && imageWidth > 0 && imageHeight > 0) {
            Shape oldClip = g.getClip();
            // Clipping to the area cuts off the partial tiles at the right and bottom edges. The
            // caller's clip is put back afterwards.
            g.clipRect(0, 0, width, height);
            for (int x = 0; x < width; x += imageWidth) {
                for (int y = 0; y < height; y += imageHeight) {
                    g.drawImage(image, x, y, imageWidth, imageHeight, null);
                }
            }
            g.setClip(oldClip);
        } else if (layout == IMAGE_CENTER) {
            // Example: a 100x40 area and a 60x20 image give the offset (20, 10). An image larger
            // than the area gets negative offsets, so its overflow is split across both sides.
            g.drawImage(image, (width - imageWidth) / 2, (height - imageHeight) / 2, imageWidth, imageHeight, null);
        } else {
            g.drawImage(image, 0, 0, imageWidth, imageHeight, null);
        }
    }
}
