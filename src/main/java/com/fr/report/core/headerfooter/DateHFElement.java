/*
 * Carries the font and java.text.Format for a header or footer date; the format starts as a
 * SimpleDateFormat of year, month and day joined by hyphens, and the font is null until set.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * The date of printing in a header or footer, in its format.
 */
public class DateHFElement extends HFElement {

    private static final long serialVersionUID = 1L;

    private FRFont frFont;
    private Format format = new SimpleDateFormat("yyyy-MM-dd");

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }
}
