/*
 * Gathers fixed values shared across the core package: a screen-independent render context for
 * measuring text, the alignment and line-style codes offered as choices, and a fallback image. The
 * style array reuses GraphHelper's codes, so it follows their values.
 */
package com.fr.base.core;

import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import javax.swing.SwingConstants;

/**
 * Shared constants of the core package.
 */
public class BaseCoreConstants {

    /** Render context for measuring text without a screen: no transform, antialiased, fractional. */
    public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, true, true);

    /** Horizontal alignments offered by the designer (SwingConstants codes). */
    public static final int[] HorizontalAlignmentArray = {SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT};

    /** Vertical alignments offered by the designer (SwingConstants codes). */
    public static final int[] VerticalAlignmentArray = {SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM};

    /** Line styles offered for series lines: solid, dashed, dash-dot (see GraphHelper). */
    public static final int[] StrikeLineStyleArray = {GraphHelper.LINE_SOLID, GraphHelper.LINE_DASH, GraphHelper.LINE_DASH_DOT};

    /**
     * The constructor is private so the class is used only through its static members.
     */
    private BaseCoreConstants() {
    }

    /**
     * Placeholder for binary values that cannot be read: a blank 16x16 image.
     */
    public static Image getDefaultImage() {
        // Each call returns a new image whose pixels start at zero, which is fully transparent in
        // ARGB. Callers can therefore draw on it without affecting anyone else.
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
