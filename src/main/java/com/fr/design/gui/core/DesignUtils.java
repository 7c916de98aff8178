package com.fr.design.gui.core;

import com.fr.base.FRContext;

import javax.swing.UIManager;
import java.util.logging.Level;

/**
 * Start-up helpers of the designer windows.
 */
public class DesignUtils {

    private DesignUtils() {
    }

    /**
     * Uses the platform's look and feel; on failure Swing's default stays.
     */
    public static void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }
}
