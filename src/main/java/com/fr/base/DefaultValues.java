/*
 * Supplies the default font, which stays one shared instance, and two date formats.
 */
package com.fr.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The program's default font and date formats.
 */
public class DefaultValues {

    private FRFont frFont = FRFont.getInstance();

    public FRFont getFRFont() {
        return frFont;
    }

    /**
     * Each call builds a new format, so callers never share one SimpleDateFormat instance.
     */
    public DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
