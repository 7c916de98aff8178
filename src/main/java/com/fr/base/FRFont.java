/*
 * Extends AWT Font with a foreground color and an underline style and never changes after
 * construction: each apply method builds a new FRFont from this one's attributes with one value
 * changed. Fractional sizes survive because they travel through deriveFont's attribute map rather
 * than the int-size constructor. equals and hashCode add the color and underline to Font's own.
 */
package com.fr.base;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

/**
 * An immutable font that also carries a foreground color and an underline style.
 */
public class FRFont extends Font implements Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors overwrite these initializers, turning a null color into black.
     */
    private Color foreground = Color.black;
    private int underline = 0;

    private FRFont(String name, int style, int size, Color foreground, int underline) {
        super(name, style, size);
        this.foreground = foreground == null ? Color.black : foreground;
        this.underline = underline;
    }

    private FRFont(Map attributes, Color foreground, int underline) {
        super(attributes);
        this.foreground = foreground == null ? Color.black : foreground;
        this.underline = underline;
    }

    /**
     * The default font: Dialog, plain, 12, black.
     */
    public static FRFont getInstance() {
        return new FRFont("Dialog", Font.PLAIN, 12, Color.black, 0);
    }

    public static FRFont getInstance(String name, int style, float size) {
        return getInstance(name, style, size, Color.black, 0);
    }

    public static FRFont getInstance(String name, int style, float size, Color foreground, int underline) {
        FRFont font = new FRFont(name, style, Math.round(size), foreground, underline);
        // Font's constructor takes an int size, so a fractional size is applied afterwards: 10.5
        // builds an 11-point font, then applySize(10.5) replaces it; 12.0 is kept as built.
        return size == Math.round(size) ? font : font.applySize(size);
    }

    public static FRFont getInstance(Font font) {
        // An FRFont comes back as it is; any other Font gets black and no underline.
        if (font instanceof FRFont) {
            return (FRFont) font;
        }
        return new FRFont(font.getAttributes(), Color.black, 0);
    }

    public Color getForeground() {
        return foreground;
    }

    public int getUnderline() {
        return underline;
    }

    public FRFont applyName(String name) {
        // Rebuilt with the int size, then given getSize2D again so a fractional size is not lost
        // to rounding.
        return new FRFont(name, getStyle(), getSize(), foreground, underline).applySize(getSize2D());
    }

    public FRFont applyStyle(int style) {
        // deriveFont gives a plain Font, so its attributes are rewrapped with this font's color
        // and underline.
        return new FRFont(deriveFont(style).getAttributes(), foreground, underline);
    }

    public FRFont applySize(float size) {
        return new FRFont(deriveFont(size).getAttributes(), foreground, underline);
    }

    public FRFont applyForeground(Color foreground) {
        return new FRFont(getAttributes(), foreground, underline);
    }

    public FRFont applyUnderline(int underline) {
        return new FRFont(getAttributes(), foreground, underline);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FRFont) || !super.equals(obj)) {
            return false;
        }
        FRFont font = (FRFont) obj;
        // super.equals has already compared Font's own fields, so only the two added ones remain.
        return foreground.equals(font.foreground) && underline == font.underline;
    }

    public int hashCode() {
        return super.hashCode() ^ foreground.hashCode() ^ underline;
    }

    public Object clone() {
        return new FRFont(getAttributes(), foreground, underline);
    }

    public String toString() {
        return getName() + "," + getStyle() + "," + getSize2D() + "," + foreground + "," + underline;
    }
}
