/*
 * Combo box whose items are stored values but whose cells show the display text at the same index
 * of a parallel array, so selection and getSelectedItem deal in values while users see names.
 */
package com.fr.design.gui.xcombox;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import java.awt.Component;

/**
 * A combo box of values, each shown by the name at its index.
 */
public class DictionaryComboBox extends JComboBox {

    public DictionaryComboBox(final Object[] values, final String[] displays) {
        super(values);
        this.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Pairs only up to the shorter array; a value without a display keeps its default
                // text, and the values array must hold no null, since each element's equals is
                // called.
                for (int i = 0; i < values.length && i < displays.length; i++) {
                    if (values[i].equals(value)) {
                        this.setText(displays[i]);
                    }
                }
                return this;
            }
        });
    }
}
