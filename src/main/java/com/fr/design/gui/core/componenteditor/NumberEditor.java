/*
 * Holds a whole number in a spinner that starts at 1, steps by 1 and allows values from 1 up to
 * Integer.MAX_VALUE.
 */
package com.fr.design.gui.core.componenteditor;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;

/**
 * Edits a whole number; getValue gives an Integer.
 */
public class NumberEditor extends JPanel {

    private JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));

    public NumberEditor() {
        this.setLayout(new BorderLayout());
        this.add(spinner, BorderLayout.CENTER);
    }

    /**
     * A number sets the value; anything else is ignored.
     */
    public void setValue(Object value) {
        if (value instanceof Number) {
            // intValue drops any fraction, so 2.7 shows as 2.
            spinner.setValue(new Integer(((Number) value).intValue()));
        }
    }

    public Object getValue() {
        try {
            // Text typed but not yet committed reaches the model before the value is read.
            spinner.commitEdit();
        } catch (java.text.ParseException e) {
            // the last valid value stays
        }
        return spinner.getValue();
    }
}
