/*
 * Builds a modal dialog titled with the localized about text, holding the given AboutPane above a
 * right-aligned OK button that disposes it. OK is the root pane's default button, so Enter also
 * closes the dialog. The window is sized to its content and centered on the owner.
 */
package com.fr.design.help;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The modal "About" window over the designer: the pane and an OK button.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame owner, AboutPane pane) {
        super(owner, Inter.getLocText("M_Help-About_Software"), true);
        // Closing from the window frame disposes the dialog, just as OK does.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().add(pane, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        this.getContentPane().add(buttons, BorderLayout.SOUTH);
        this.getRootPane().setDefaultButton(ok);
        // Packed before centering so that centering uses the final size.
        this.pack();
        GUICoreUtils.setWindowCenter(owner, this);
    }
}
