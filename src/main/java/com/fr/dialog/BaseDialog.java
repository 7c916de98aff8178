package com.fr.dialog;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal dialog closed with OK or Cancel; getReturnValue tells which.
 */
public class BaseDialog extends JDialog {

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;

    // Closing the window counts as Cancel.
    private int returnValue = CANCEL_OPTION;

    protected BaseDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * The OK and Cancel buttons, right-aligned.
     */
    protected JPanel createControlButtonPane() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        pane.add(ok);
        pane.add(cancel);
        this.getRootPane().setDefaultButton(ok);
        return pane;
    }

    protected void doOK() {
        returnValue = OK_OPTION;
        dispose();
    }

    protected void doCancel() {
        returnValue = CANCEL_OPTION;
        dispose();
    }

    /**
     * OK_OPTION (0) after OK, else CANCEL_OPTION.
     */
    public int getReturnValue() {
        return returnValue;
    }
}
