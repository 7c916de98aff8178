/*
 * Holds a cell address as text in a six-column field, and parses it with ColumnRow.valueOf each
 * time getValue is called.
 */
package com.fr.design.gui.core.componenteditor;

import com.fr.base.ColumnRow;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/**
 * Edits a cell address in the A1 form; getValue gives a ColumnRow, (-1, -1) when the text is none.
 */
public class ColumnRowEditor extends JPanel {

    private JTextField textField = new JTextField(6);

    public ColumnRowEditor() {
        this.setLayout(new BorderLayout());
        this.add(textField, BorderLayout.CENTER);
    }

    /**
     * A ColumnRow or its text sets the value; anything else empties it.
     */
    public void setValue(Object value) {
        // Null, or any other type such as a number, clears the field.
        textField.setText(value instanceof ColumnRow || value instanceof String ? value.toString() : "");
    }

    public Object getValue() {
        // Whatever the user typed is handed to valueOf as it stands.
        return ColumnRow.valueOf(textField.getText());
    }
}
