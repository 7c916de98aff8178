/*
 * Base of modal OK/Cancel dialogs. Subclasses add their content plus the pane from
 * createControlButtonPane. Its OK runs checkValid, records OK_OPTION, tells the listeners in the
 * order they were added, and disposes the dialog. Cancel does the same with CANCEL_OPTION and no
 * check. Because the dialog is application modal, setVisible(true) returns only after it closes,
 * and getReturnValue then says how it ended.
 */
package com.fr.dialog;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A modal dialog closed with OK or Cancel; getReturnValue tells which.
 */
public class BaseDialog extends JDialog {

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;

    // Closing the window counts as Cancel.
    private int returnValue = CANCEL_OPTION;
    /**
     * Run in the order they were added, on every OK or Cancel.
     */
    private List dialogActionListeners = new ArrayList();

    protected BaseDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        // Closing from the title bar disposes the dialog without calling doCancel, so listeners
        // are not told.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Builds the dialog's contents; subclasses call it first from their own.
     */
    protected void initComponents() {
    }

    /**
     * Called by OK before the dialog closes; an exception keeps it open and shows its message.
     */
    public void checkValid() throws Exception {
    }

    public void addDialogActionListener(DialogActionListener listener) {
        dialogActionListeners.add(listener);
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
        // Enter presses OK from anywhere in the dialog.
        this.getRootPane().setDefaultButton(ok);
        return pane;
    }

    protected void doOK() {
        try {
            // On failure the message is shown, and neither the return value nor the listeners are
            // touched, so the dialog stays open.
            checkValid();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }
        // Set before the listeners run, so they can already read getReturnValue.
        returnValue = OK_OPTION;
        for (int i = 0; i < dialogActionListeners.size(); i++) {
            ((DialogActionListener) dialogActionListeners.get(i)).doOk();
        }
        // Closed last, so setVisible returns to its caller only after every listener has run.
        dispose();
    }

    protected void doCancel() {
        returnValue = CANCEL_OPTION;
        for (int i = 0; i < dialogActionListeners.size(); i++) {
            ((DialogActionListener) dialogActionListeners.get(i)).doCancel();
        }
        dispose();
    }

    /**
     * OK_OPTION (0) after OK, else CANCEL_OPTION.
     */
    public int getReturnValue() {
        return returnValue;
    }
}
