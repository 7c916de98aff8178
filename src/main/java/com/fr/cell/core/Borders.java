/*
 * Static factory for borders shared by panes; the private constructor means it is never
 * instantiated.
 */
package com.fr.cell.core;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Shared borders.
 */
public class Borders {
    private Borders() {
    }

    /**
     * A plain line border of the given thickness in the look and feel's shadow colour.
     */
    public static Border createModLineBorder(int thickness) {
        // Falls back to gray when the look and feel defines no controlShadow colour.
        Color color = UIManager.getColor("controlShadow");
        return BorderFactory.createLineBorder(color == null ? Color.GRAY : color, thickness);
    }
}
