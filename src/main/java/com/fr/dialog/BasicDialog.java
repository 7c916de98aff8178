/*
 * Puts a BasicPane above the OK/Cancel buttons and hands the OK check to that pane's checkValid.
 */
package com.fr.dialog;

import java.awt.BorderLayout;
import java.awt.Window;

/**
 * The dialog a BasicPane shows itself in: the pane above the OK/Cancel buttons.
 */
public class BasicDialog extends BaseDialog {

    private BasicPane pane;

    public BasicDialog(Window owner, BasicPane pane) {
        super(owner);
        // Kept only so checkValid can reach the pane.
        this.pane = pane;
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(pane, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
    }

    public void checkValid() throws Exception {
        pane.checkValid();
    }
}
