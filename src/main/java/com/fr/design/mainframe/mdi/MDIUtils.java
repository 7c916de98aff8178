/*
 * Arranges the internal frames of a JDesktopPane and moves the selection among them: cascade,
 * side-by-side columns, stacked rows, a near-square grid, and next, previous or first frame. Each
 * layout method restores every frame from the maximized and iconified states, ignoring vetoes, and
 * then sets bounds directly. The three tiling methods share a preamble that puts the selected
 * frame, or the first frame when none is selected, at index 0 so it gets the top-left slot. All
 * methods read frames through getAllFrames and return early on an empty desktop.
 */
package com.fr.design.mainframe.mdi;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class MDIUtils{
    public static void cascadeWindow(JDesktopPane desktopPane) {
        JInternalFrame[] allisstack = desktopPane.getAllFrames();
        if (allisstack.length == 0) {
            return;
        }

        // The selected frame is skipped in the loop and placed last, so it ends on top at the
        // deepest offset. With three frames and the middle one selected, the others go to (0,0)
        // and (24,24) and the selected one to (48,48).
        JInternalFrame aktiv = desktopPane.getSelectedFrame();
        int count = 0;
        for (int i = 0; i < allisstack.length; i++) {
            try {
                allisstack[i].setMaximum(false);
                allisstack[i].setIcon(false);
                allisstack[i].moveToFront();
            } catch (Exception e) { /* nothing */ }

            if (allisstack[i] == aktiv) {
                continue;
            }
            allisstack[i].setLocation(count, count);
            count = count + 24;
        }
        // With no selection, every frame was already placed in the loop.
        if (aktiv != null) {
            aktiv.moveToFront();
            aktiv.setLocation(count, count);
        }
    }

    public static void tileVertically(JDesktopPane desktopPane) {
        JInternalFrame[] tiles = desktopPane.getAllFrames();
        if (tiles.length == 0) {
            return;
        }

        JInternalFrame[] frames = new JInternalFrame[tiles.length];
        // With nothing selected and the first frame iconified, that frame is restored and selected
        // so it can lead the order; if this throws, the whole tiling is abandoned.
        if ((desktopPane.getSelectedFrame() == null) && tiles[0].isIcon()) {
            try {
                tiles[0].setIcon(false);
                tiles[0].setSelected(true);
            }
            catch (Exception e) {
                return;
            }
        }
        // The selected frame leads; otherwise the first frame from getAllFrames leads.
        frames[0] = desktopPane.getSelectedFrame();
        if (frames[0] == null) {
            frames[0] = tiles[0];
        }

        int k = 1;
        // The remaining frames are copied after the leader in getAllFrames order, and the leader
        // is skipped by identity.
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == frames[0]) {
                continue;
            }

            frames[k] = tiles[i];
            k = k + 1;
        }

        // Frames become equal-width, full-height columns from left to right. A 1000-pixel-wide
        // pane with 3 frames gives width 333 at x 0, 333 and 666.
        int stackbreite = desktopPane.getWidth() / frames.length;
        int lastStackbreite;
        if (frames.length > 1) {
            lastStackbreite = desktopPane.getWidth() - stackbreite * (frames.length - 1);
        } else {
            lastStackbreite = stackbreite;
        }

        int x = 0;
        int y = 0;
        int stackhoehe = desktopPane.getHeight();

        for (int i = 0; i < frames.length; i++) {
            try {
                frames[i].setMaximum(false);
                frames[i].setIcon(false);
                frames[i].moveToFront();
            } catch (Exception e) { /* nothing */ }
            if (i < frames.length) {
                frames[i].setLocation(x, y);
                frames[i].setSize(stackbreite, stackhoehe);
                x = x + stackbreite;
            } else {
                frames[i].setLocation(x, y);
                frames[i].setSize(lastStackbreite, stackhoehe);
            }
        }
    }

    public static void tileHorizontally(JDesktopPane desktopPane) {
        JInternalFrame[] tiles = desktopPane.getAllFrames();
        if (tiles.length == 0) {
            return;
        }

        JInternalFrame[] frames = new JInternalFrame[tiles.length];
        // Same leader preamble as tileVertically.
        if ((desktopPane.getSelectedFrame() == null) && tiles[0].isIcon()) {
            try {
                tiles[0].setIcon(false);
                tiles[0].setSelected(true);
            }
            catch (Exception e) {
                return;
            }
        }
        frames[0] = desktopPane.getSelectedFrame();
        if (frames[0] == null) {
            frames[0] = tiles[0];
        }

        int k = 1;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == frames[0]) {
                continue;
            }

            frames[k] = tiles[i];
            k = k + 1;
        }

        // Frames become full-width rows from top to bottom. A 600-pixel-high pane with 4 frames
        // gives rows 150 high at y 0, 150, 300 and 450.
        int stackbreite = desktopPane.getWidth();
        int stackhoehe = desktopPane.getHeight() / frames.length;
        int lastStackhoehe;
        if (frames.length > 1) {
            lastStackhoehe = desktopPane.getHeight() - stackhoehe * (frames.length - 1);
        } else {
            lastStackhoehe = stackhoehe;
        }

        int x = 0;
        int y = 0;

        for (int i = 0; i < frames.length; i++) {
            try {
                frames[i].setMaximum(false);
                frames[i].setIcon(false);
                frames[i].moveToFront();
            } catch (Exception e) { /* nothing */ }
            if (i < frames.length) {
                frames[i].setLocation(x, y);
                frames[i].setSize(stackbreite, stackhoehe);
                y = y + stackhoehe;
            } else {
                frames[i].setLocation(x, y);
                frames[i].setSize(stackbreite, lastStackhoehe);
            }
        }
    }

    public static void tileAnodine(JDesktopPane desktopPane) {
        JInternalFrame[] tiles = desktopPane.getAllFrames();
        if (tiles.length == 0) {
            return;
        }

        JInternalFrame[] frames = new JInternalFrame[tiles.length];
        if ((desktopPane.getSelectedFrame() == null) && tiles[0].isIcon()) {
            try {
                tiles[0].setIcon(false);
                tiles[0].setSelected(true);
            }
            catch (Exception e) {
                return;
            }
        }
        frames[0] = desktopPane.getSelectedFrame();
        if (frames[0] == null) {
            frames[0] = tiles[0];
        }

        int k = 1;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == frames[0]) {
                continue;
            }

            frames[k] = tiles[i];
            k = k + 1;
        }

        int length = frames.length;
        if (length < 1) {
            return;
        }
        int x = 0;
        int y = 0;
        // The grid has floor(sqrt(n)) columns, each starting with that many rows; n = 5 gives 2
        // columns of 2.
        int spanx = (int) Math.sqrt(length);
        int[] spany = new int[spanx];

        for (int i = 0; i < spanx; i++) {
            spany[i] = spanx;
        }
        k = spanx;
        // Leftover frames add one row at a time to columns from the right, wrapping back to the
        // last column after the first. n = 5 leaves 1 and gives columns of 2 and 3, and n = 8
        // leaves 4 and gives 4 and 4.
        int rem = length - spanx * spanx;
        while (rem > 0) {
            k = k - 1;
            spany[k] = spany[k] + 1;

            if (k < 1) {
                k = spanx;
            }

            rem = rem - 1;
        }

        int rasterx = 0;
        int rastery = 0;
        // Columns share the width equally, and each column's row height is the pane height divided
        // by that column's row count.
        int stackbreite = desktopPane.getWidth() / spanx;
        int stackhoehe = desktopPane.getHeight() / spany[rasterx];

        for (int i = 0; i < frames.length; i++) {
            try {
                frames[i].setMaximum(false);
                frames[i].setIcon(false);
                frames[i].moveToFront();
            } catch (Exception e) { /* nothing */ }
            frames[i].setLocation(x, y);
            frames[i].setSize(stackbreite, stackhoehe);

            rastery = rastery + 1;
            y = y + stackhoehe;

            // When a column is full, placement moves one column right and back to the top. The
            // spanx check avoids reading past the last column after the final frame.
            if (rastery == spany[rasterx]) {
                rastery = 0;
                rasterx = rasterx + 1;
                y = 0;
                x = x + stackbreite;

                if (rasterx != spanx) {
                    stackhoehe = desktopPane.getHeight() / spany[rasterx];
                }
            }
        }
    }

    public static void nextWindow(JDesktopPane desktopPane) {
        JInternalFrame[] allisstack = desktopPane.getAllFrames();

        if (allisstack.length <= 1) {
           return;
        }

        JInternalFrame next = null;

        // If nothing is selected, no frame matches, next stays null and the call does nothing.
        JInternalFrame prev = desktopPane.getSelectedFrame();
        for (int i = 0; i < allisstack.length; i++) {
            if (!allisstack[i].equals(prev)) {
                continue;
            }
            if (i == allisstack.length - 1) {
               next = allisstack[0];
            } else {
               next = allisstack[i + 1];
            }
            break;
        }

        if (next!=null) {
            try {
                // The current frame is sent to the back before the next one is selected; the last
                // frame wraps to the first.
                prev.toBack();
                next.setSelected(true);
            }
            catch (Exception e) { /* nothing */ }
        }
    }

    public static void previousWindow(JDesktopPane desktopPane) {
        JInternalFrame[] allisstack = desktopPane.getAllFrames();

        if (allisstack.length <= 1) {
           return;
        }

        JInternalFrame next = null;

        JInternalFrame prev = desktopPane.getSelectedFrame();

        for (int i = 0; i < allisstack.length; i++) {
            if (!allisstack[i].equals(prev)) {
                continue;
            }
            // Wraps from the first frame to the last; unlike nextWindow, the current frame is not
            // sent to the back.
            if (i == 0) {
               next = allisstack[allisstack.length - 1];
            } else {
               next = allisstack[i - 1];
            }
            break;
        }

        if (next!=null) {
            try {
                next.setSelected(true);
            }
            catch (Exception e) { /* nothing */ }
        }
    }

    public static void firstWindow(JDesktopPane desktopPane) {
        JInternalFrame[] allisstack = desktopPane.getAllFrames();
        if (allisstack.length <= 0) {
           return;
        }
        // Selects whatever getAllFrames returns first; a vetoed selection is ignored.
        JInternalFrame next = allisstack[0];
        if (next!=null) {
            try {
                next.setSelected(true);
            }
            catch (Exception e) { /* nothing */ }
        }
    }
}
