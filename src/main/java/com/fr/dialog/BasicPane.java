/*
 * A JPanel that can wrap itself in a BasicDialog; that dialog's OK calls back into this pane's
 * checkValid, which passes by default.
 */
package com.fr.dialog;

import com.fr.cell.core.GUICoreUtils;

import javax.swing.JPanel;
import java.awt.Window;

/**
 * A pane that can show itself in a modal OK/Cancel dialog. Subclasses bring their own
 * populate and update methods.
 */
public class BasicPane extends JPanel {

    /**
     * A dialog holding this pane, sized and centered over the owner; the caller shows it.
     */
    public BasicDialog showWindow(Window owner, String title, int width, int height) {
        // Each call makes a new dialog around the same pane; since a Swing component has one
        // parent, adding it moves it out of any earlier dialog.
        BasicDialog dialog = new BasicDialog(owner, this);
        dialog.setTitle(title);
        dialog.setSize(width, height);
        GUICoreUtils.setWindowCenter(owner, dialog);
        return dialog;
    }

    /**
     * Called by the dialog's OK before it closes; an exception keeps it open and shows its message.
     */
    public void checkValid() throws Exception {
    }
}
