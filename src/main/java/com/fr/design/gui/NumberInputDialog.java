/*
 * Asks for one double in a spinner that runs from 0 to 100000 in steps of 1, with BaseDialog's
 * control buttons below it. A caller sets the starting value with populate, then reads the number
 * with update once getReturnValue reports OK.
 */
package com.fr.design.gui;

import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

/**
 * A dialog asking for one number, such as a column width in pixels.
 */
public class NumberInputDialog extends BaseDialog {

    private JSpinner spinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 1.0));

    public NumberInputDialog(Frame owner) {
        super(owner);
        JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
        center.add(new JLabel(Inter.getLocText("Value") + ":"));
        // Fixes the width at 100 pixels and keeps the height the spinner asks for.
        spinner.setPreferredSize(new java.awt.Dimension(100, spinner.getPreferredSize().height));
        center.add(spinner);
        this.getContentPane().add(center, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(260, 120);
    }

    public void populate(double value) {
        spinner.setValue(new Double(value));
    }

    public double update() {
        try {
            // Pushes text still being typed into the model, so a number entered without leaving
            // the field is the one returned.
            spinner.commitEdit();
        } catch (java.text.ParseException e) {
            // the last valid value stays
        }
        return ((Number) spinner.getValue()).doubleValue();
    }

    /**
     * JOptionPane.OK_OPTION after OK.
     */
    public int getReturnValue() {
        // Any result other than BaseDialog's OK_OPTION comes back as JOptionPane.CANCEL_OPTION.
        return super.getReturnValue() == OK_OPTION ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
}
