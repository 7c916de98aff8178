/*
 * Creates BorderLayout managers with fixed gaps, so the panes built with them space their regions
 * alike.
 */
package com.fr.cell.core.layout;

import java.awt.BorderLayout;

/**
 * Layout managers with the gaps the designer panes share.
 */
public class LayoutFactory {
    private LayoutFactory() {
    }

    /**
     * A BorderLayout with small (4 pixel) gaps.
     */
    public static BorderLayout createBorderLayout() {
        return new BorderLayout(4, 4);
    }
}
