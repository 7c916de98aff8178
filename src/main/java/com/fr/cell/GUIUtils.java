/*
 * Places a window in the middle of the screen area that windows may use.
 */
package com.fr.cell;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * GUI helpers for top-level windows.
 */
public class GUIUtils {
    private GUIUtils() {
    }

    /**
     * Centers the window on the usable screen area (without task bars).
     * A window larger than the screen is put at its top left corner.
     */
    public static void centerWindow(Window window) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Example: a usable width of 1920 and a window width of 800 give x 560; a window 2000 wide
        // gives max(0, -40), so x is 0.
        int x = screen.x + Math.max(0, (screen.width - window.getWidth()) / 2);
        int y = screen.y + Math.max(0, (screen.height - window.getHeight()) / 2);
        window.setLocation(x, y);
    }
}
