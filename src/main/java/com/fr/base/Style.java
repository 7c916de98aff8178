/*
 * Describes how a cell looks: font, alignments, background, border line style and color per side,
 * value format and wrapping. A style never changes after creation: each derive method makes a
 * shallow clone, sets one field on the copy and returns it, so styles can be shared, starting from
 * the DEFAULT_STYLE that getInstance returns. Fonts, backgrounds, formats and the border arrays
 * are shared between a style and its copies, not duplicated. equals compares every field and
 * hashCode uses a subset, which keeps the two consistent.
 */
package com.fr.base;

import com.fr.base.background.Background;

import java.awt.Color;
import java.io.Serializable;
import java.text.Format;
import javax.swing.SwingConstants;

/**
 * An immutable cell style; each derive method returns a changed copy.
 * Alignments are SwingConstants; border line styles are GraphHelper's (0 none, 1 solid, 2 dashed,
 * 3 dash-dot).
 */
public class Style implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by getInstance and by every holder of the defaults; built from the field initializers
     * below.
     */
    public static final Style DEFAULT_STYLE = new Style();

    private FRFont frFont = FRFont.getInstance();
    // SwingConstants.LEFT, CENTER or RIGHT; 2 (LEFT) by default.
    private int horizontalAlignment = SwingConstants.LEFT;
    // SwingConstants.TOP, CENTER or BOTTOM.
    private int verticalAlignment = SwingConstants.CENTER;
    private Background background;
    // top, left, bottom, right
    private int[] borderStyles = {0, 0, 0, 0};
    private Color[] borderColors = {Color.black, Color.black, Color.black, Color.black};
    // the format of numbers and dates; null shows them as they are
    private Format format;
    private boolean wrapText = true;

    protected Style() {
    }

    public static Style getInstance() {
        return DEFAULT_STYLE;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public Style deriveFRFont(FRFont frFont) {
        Style style = copy();
        // A null font falls back to the default, so frFont is never null and equals can call it
        // without a check.
        style.frFont = frFont == null ? FRFont.getInstance() : frFont;
        return style;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        Style style = copy();
        style.horizontalAlignment = horizontalAlignment;
        return style;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public Style deriveVerticalAlignment(int verticalAlignment) {
        Style style = copy();
        style.verticalAlignment = verticalAlignment;
        return style;
    }

    public Background getBackground() {
        return background;
    }

    public Style deriveBackground(Background background) {
        Style style = copy();
        style.background = background;
        return style;
    }

    public int getBorderTop() {
        return borderStyles[0];
    }

    public int getBorderLeft() {
        return borderStyles[1];
    }

    public int getBorderBottom() {
        return borderStyles[2];
    }

    public int getBorderRight() {
        return borderStyles[3];
    }

    public Color getBorderTopColor() {
        return borderColors[0];
    }

    public Color getBorderLeftColor() {
        return borderColors[1];
    }

    public Color getBorderBottomColor() {
        return borderColors[2];
    }

    public Color getBorderRightColor() {
        return borderColors[3];
    }

    /**
     * The line style and color of each side; a null color is black.
     */
    public Style deriveBorder(int top, Color topColor, int left, Color leftColor,
                              int bottom, Color bottomColor, int right, Color rightColor) {
        Style style = copy();
        style.borderStyles = new int[]{top, left, bottom, right};
        // Nulls become black, so the color getters always return a color.
        style.borderColors = new Color[]{nonNull(topColor), nonNull(leftColor), nonNull(bottomColor), nonNull(rightColor)};
        return style;
    }

    public Format getFormat() {
        return format;
    }

    public Style deriveFormat(Format format) {
        Style style = copy();
        style.format = format;
        return style;
    }

    /**
     * True when text breaks into lines to fit the cell's width.
     */
    public boolean isWrapText() {
        return wrapText;
    }

    public Style deriveWrapText(boolean wrapText) {
        Style style = copy();
        style.wrapText = wrapText;
        return style;
    }

    private static Color nonNull(Color color) {
        return color == null ? Color.black : color;
    }

    /**
     * Object.clone copies each field by reference; Style is Cloneable, so the catch only satisfies
     * the checked exception.
     */
    private Style copy() {
        try {
            return (Style) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Style)) {
            return false;
        }
        Style style = (Style) obj;
        // Background and format may be null and are compared null-safely; the font never is.
        return frFont.equals(style.frFont) && horizontalAlignment == style.horizontalAlignment
                && verticalAlignment == style.verticalAlignment && wrapText == style.wrapText
                && java.util.Arrays.equals(borderStyles, style.borderStyles)
                && java.util.Arrays.equals(borderColors, style.borderColors)
                && (background == null ? style.background == null : background.equals(style.background))
                && (format == null ? style.format == null : format.equals(style.format));
    }

    public int hashCode() {
        // Leaves out wrapText, the border colors and the format, which is allowed because equal
        // styles still hash alike.
        return ((frFont.hashCode() * 31 + horizontalAlignment) * 31 + verticalAlignment) * 31
                + java.util.Arrays.hashCode(borderStyles) + (background == null ? 0 : background.hashCode());
    }
}
