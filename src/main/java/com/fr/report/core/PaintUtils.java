/*
 * Measures and paints a cell's content into an area whose top-left corner is at the graphics
 * origin, in pixels. Formulas are first swapped for their result, then images are used as they are
 * and any other value is turned into text in the style's format. Text is split into lines by
 * paragraph and, when the style wraps, by width. The same splitting, padding and alignment are
 * used for measuring and painting, so a cell sized with the measuring methods shows its content.
 * Paint and clip are saved and restored around each drawing step.
 */
package com.fr.report.core;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.Painter;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.SwingConstants;

/**
 * Measuring and painting cells: sizes in pixels, each area at the origin of the graphics.
 */
public class PaintUtils {

    // space between the text and the cell's edges
    private static final int PADDING = 2;

    private PaintUtils() {
    }

    /**
     * The height the cell's value needs when it is widthPixels wide (its text broken into lines
     * when its style wraps).
     */
    public static int analyzeCellElementPreferredHeight(CellElement ce, int widthPixels) {
        Object value = resolveValue(ce.getValue());
        if (value instanceof Image) {
            // An image still loading reports -1 for its size, so wait until it is known.
            GraphHelper.waitForImage((Image) value);
            return ((Image) value).getHeight(null);
        }
        String text = valueToText(value, ce.getStyle());
        // Empty text needs no room, not even the padding.
        if (text.length() == 0) {
            return 0;
        }
        FontMetrics fm = GraphHelper.getFontMetrics(ce.getStyle().getFRFont());
        // A width of -1 turns wrapping off, so only line breaks split the text. For example, 3
        // lines in a font 12 pixels high give 3 * 12 + 2 * 2 = 40.
        return lines(text, fm, ce.getStyle().isWrapText() ? widthPixels - 2 * PADDING : -1).size() * fm.getHeight() + 2 * PADDING;
    }

    /**
     * The width the cell's value needs on one line per paragraph.
     */
    public static int analyzeCellElementPreferredWidth(CellElement ce) {
        Object value = resolveValue(ce.getValue());
        if (value instanceof Image) {
            GraphHelper.waitForImage((Image) value);
            return ((Image) value).getWidth(null);
        }
        String text = valueToText(value, ce.getStyle());
        if (text.length() == 0) {
            return 0;
        }
        FontMetrics fm = GraphHelper.getFontMetrics(ce.getStyle().getFRFont());
        // Never wraps, so the widest paragraph decides the width; e.g. paragraphs 50 and 70 pixels
        // wide give 70 + 4 = 74.
        List lines = lines(text, fm, -1);
        int width = 0;
        for (int i = 0; i < lines.size(); i++) {
            width = Math.max(width, fm.stringWidth((String) lines.get(i)));
        }
        return width + 2 * PADDING;
    }

    public static void paintBackground(Graphics2D g2d, Style style, int width, int height) {
        // A null style or one without a background paints nothing.
        if (style != null && style.getBackground() != null) {
            style.getBackground().paint(g2d, new Rectangle2D.Double(0, 0, width, height));
        }
    }

    /**
     * Draws each side that has a line style, in its color, on the edges of the area.
     */
    public static void paintBorder(Graphics2D g2d, Style style, int width, int height) {
        if (style == null) {
            return;
        }
        // The paint is saved before the sides set their own colors and restored after, so later
        // drawing keeps the caller's paint.
        Paint old = g2d.getPaint();
        drawSide(g2d, style.getBorderTop(), style.getBorderTopColor(), 0, 0, width, 0);
        drawSide(g2d, style.getBorderLeft(), style.getBorderLeftColor(), 0, 0, 0, height);
        drawSide(g2d, style.getBorderBottom(), style.getBorderBottomColor(), 0, height, width, height);
        drawSide(g2d, style.getBorderRight(), style.getBorderRightColor(), width, 0, width, height);
        g2d.setPaint(old);
    }

    private static void drawSide(Graphics2D g2d, int lineStyle, Color color, int x1, int y1, int x2, int y2) {
        // A side without a line style is skipped and leaves the paint untouched.
        if (lineStyle != GraphHelper.LINE_NONE) {
            g2d.setPaint(color);
            GraphHelper.drawLine(g2d, x1, y1, x2, y2, lineStyle);
        }
    }

    /**
     * Paints a value inside the area: a painter paints itself, an image is placed by the style's
     * alignments, anything else is written as text in the style's font, color, format and
     * alignments. Nothing is painted outside the area.
     */
    public static void paintContent(Graphics2D g2d, Object value, Style style, int width, int height) {
        value = resolveValue(value);
        // Nothing is painted for a null value or an area without width or height, so the clip is
        // never changed in those cases.
        if (value == null || width <= 0 || height <= 0) {
            return;
        }
        // A null style falls back to the default style, so the alignments and font below always
        // have a style to read.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        Shape oldClip = g2d.getClip();
        // clipRect intersects with the current clip, so the old clip is restored afterwards;
        // otherwise every later drawing would stay cut to this cell.
        g2d.clipRect(0, 0, width, height);
        // A painter gets the whole area and the style and draws itself.
        if (value instanceof Painter) {
            ((Painter) value).paint(g2d, width, height, style);
        } else if (value instanceof Image) {
            Image image = (Image) value;
            GraphHelper.waitForImage(image);
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            // An image is aligned with no padding, unlike text.
            g2d.drawImage(image, alignX(style, width, w, 0), alignY(style, height, h, 0), null);
        } else {
            paintText(g2d, valueToText(value, style), style, width, height);
        }
        g2d.setClip(oldClip);
    }

    private static void paintText(Graphics2D g2d, String text, Style style, int width, int height) {
        if (text.length() == 0) {
            return;
        }
        FRFont font = style.getFRFont();
        FontMetrics fm = g2d.getFontMetrics(font);
        // Text wraps at the width minus the padding on both sides, matching what
        // analyzeCellElementPreferredHeight measured.
        List lines = lines(text, fm, style.isWrapText() ? width - 2 * PADDING : -1);
        Paint old = g2d.getPaint();
        g2d.setFont(font);
        g2d.setPaint(font.getForeground());
        // alignY gives the top of the text block, and adding the ascent moves down to the first
        // baseline. For example, a cell 30 high with 2 lines of 12 in the middle gives a top of
        // (30 - 24) / 2 = 3.
        int y = alignY(style, height, lines.size() * fm.getHeight(), PADDING) + fm.getAscent();
        for (int i = 0; i < lines.size(); i++, y += fm.getHeight()) {
            String line = (String) lines.get(i);
            int lineWidth = fm.stringWidth(line);
            int x = alignX(style, width, lineWidth, PADDING);
            GraphHelper.drawString(g2d, line, x, y);
            // The underline is drawn one pixel below the baseline, across the line's width, with
            // the font's underline value used as the line style.
            if (font.getUnderline() != 0) {
                GraphHelper.drawLine(g2d, x, y + 1, x + lineWidth, y + 1, font.getUnderline());
            }
        }
        g2d.setPaint(old);
    }

    /**
     * For a cell 100 wide and content 40 wide: centered gives 30 with no padding, right gives 100
     * - 2 - 40 = 58, and anything else gives the padding, 2. Content wider than the cell can give
     * a negative x, which the clip cuts.
     */
    private static int alignX(Style style, int width, int contentWidth, int padding) {
        switch (style.getHorizontalAlignment()) {
            case SwingConstants.CENTER:
                return (width - contentWidth) / 2;
            case SwingConstants.RIGHT:
                return width - padding - contentWidth;
            default:
                return padding;
        }
    }

    private static int alignY(Style style, int height, int contentHeight, int padding) {
        // For example, 3 lines of 12 in a cell 30 high exceed 30 - 4, so they start at the top
        // whatever the vertical alignment.
        if (contentHeight > height - 2 * padding) {
            // too high for the cell: show its start
            return padding;
        }
        switch (style.getVerticalAlignment()) {
            case SwingConstants.TOP:
                return padding;
            case SwingConstants.BOTTOM:
                return height - padding - contentHeight;
            default:
                return (height - contentHeight) / 2;
        }
    }

    /**
     * A formula stands for its result (its text before it has run).
     */
    private static Object resolveValue(Object value) {
        if (value instanceof Formula) {
            Formula formula = (Formula) value;
            // A formula that has not run yet shows its own text rather than nothing.
            return formula.getResult() != null ? formula.getResult() : formula.toString();
        }
        return value;
    }

    /**
     * The text of a value: a formula by its result, numbers and dates in the style's format when
     * it has one.
     */
    public static String valueToText(Object value, Style style) {
        value = resolveValue(value);
        if (value == null) {
            return "";
        }
        // Only numbers and dates are formatted; strings and other values ignore the format.
        if (style.getFormat() != null && (value instanceof Number || value instanceof Date)) {
            try {
                // Format.format throws IllegalArgumentException for a value it cannot handle, such
                // as a number given to a date format.
                return style.getFormat().format(value);
            } catch (IllegalArgumentException e) {
                // a format of another kind: fall back to the plain text
            }
        }
        return Utils.objectToString(value);
    }

    /**
     * The lines of the text: one per paragraph, and each paragraph broken (at a space when one
     * fits, else between characters) into lines no wider than maxWidth when it is positive.
     */
    private static List lines(String text, FontMetrics fm, int maxWidth) {
        List lines = new ArrayList();
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two paragraphs and a
        // trailing break still takes a line.
        String[] paragraphs = text.split("\r\n|\n|\r", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            boolean broken = false;
            while (maxWidth > 0 && fm.stringWidth(rest) > maxWidth) {
                // Starting at 1 takes at least one character per line, so even a character wider
                // than maxWidth moves the loop forward.
                int end = 1;
                // Grows end while the first end + 1 characters still fit. For example, with
                // 6-pixel characters and maxWidth 40, "hello world" (66 pixels) stops at end 6,
                // because "hello w" is 42.
                while (end < rest.length() && fm.stringWidth(rest.substring(0, end + 1)) <= maxWidth) {
                    end++;
                }
                // Searches from index end backwards, so a space just past the fitting part also
                // counts; in the example it finds index 5.
                int space = rest.lastIndexOf(' ', end);
                // A space at index 0 would give an empty line. end equals the length only for a
                // one-character rest, which is kept as a split between characters. In the example,
                // end becomes 5, so the line is "hello".
                if (space > 0 && end < rest.length()) {
                    end = space;
                }
                lines.add(rest.substring(0, end));
                // trim drops the spaces at the break, so the next line ("world") does not start
                // with a space.
                rest = rest.substring(end).trim();
                broken = true;
                if (rest.length() == 0) {
                    break;
                }
            }
            // An unbroken paragraph is always added, even when it is empty, so blank lines stay; a
            // broken one adds its remainder only if something is left.
            if (rest.length() > 0 || !broken) {
                lines.add(rest);
            }
        }
        return lines;
    }
}
