/*
 * Holds a string and its font for a header or footer, and is the base that formula and parameter
 * elements extend; the text starts empty and the font null.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * A text in a header or footer.
 */
public class TextHFElement extends HFElement {

    private static final long serialVersionUID = 1L;

    private String text = "";
    private FRFont frFont;

    public TextHFElement() {
    }

    /**
     * A null argument is stored as is, so getText can then return null.
     */
    public TextHFElement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }
}
