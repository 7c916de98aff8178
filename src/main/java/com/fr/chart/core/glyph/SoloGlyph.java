/*
 * Base for glyphs that implement Glyph directly, without the GeneralGlyph attributes.
 */
package com.fr.chart.core.glyph;

import com.fr.chart.core.Glyph;

/**
 * A glyph that carries no GeneralInfo (background, border, alpha) of its own.
 */
public abstract class SoloGlyph implements Glyph {

    private static final long serialVersionUID = 5125377373409848216L;

    public SoloGlyph() {
    }

    /**
     * Object.clone gives a shallow field copy.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
