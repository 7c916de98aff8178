package com.fr.base;

import java.io.Serializable;
import javax.swing.SwingConstants;

/**
 * An immutable cell style; each derive method returns a changed copy.
 */
public class Style implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final Style DEFAULT_STYLE = new Style();

    private FRFont frFont = FRFont.getInstance();
    // SwingConstants.LEFT, CENTER or RIGHT; 2 (LEFT) by default.
    private int horizontalAlignment = SwingConstants.LEFT;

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
        return frFont.equals(style.frFont) && horizontalAlignment == style.horizontalAlignment;
    }

    public int hashCode() {
        return frFont.hashCode() * 31 + horizontalAlignment;
    }
}
