/*
 * A combo box whose items are boxed alignment codes and whose renderer shows a localized name for
 * each. Callers set and read the selection as plain ints through setSelectedAlignment and
 * getSelectedAlignment.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;
import java.awt.Component;

/**
 * A combo box of alignments (SwingConstants values), shown by their names.
 */
public class AlignmentComboBox extends JComboBox {

    public AlignmentComboBox(int[] alignments) {
        for (int i = 0; i < alignments.length; i++) {
            // Boxed so that setSelectedItem finds them by equals.
            this.addItem(new Integer(alignments[i]));
        }
        this.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Integer) {
                    // Only LEFT, RIGHT, TOP and BOTTOM get their own names; any other code, such
                    // as SwingConstants.CENTER, shows as centre.
                    this.setText(getAlignmentName(((Integer) value).intValue()));
                }
                return this;
            }
        });
    }

    static String getAlignmentName(int alignment) {
        switch (alignment) {
            case SwingConstants.LEFT:
                return Inter.getLocText("StyleAlignment-Left");
            case SwingConstants.RIGHT:
                return Inter.getLocText("StyleAlignment-Right");
            case SwingConstants.TOP:
                return Inter.getLocText("StyleAlignment-Top");
            case SwingConstants.BOTTOM:
                return Inter.getLocText("StyleAlignment-Bottom");
            default:
                return Inter.getLocText("StyleAlignment-Center");
        }
    }

    public void setSelectedAlignment(int alignment) {
        // A code that is not among the items leaves the selection as it was, since the box is not
        // editable.
        this.setSelectedItem(new Integer(alignment));
    }

    /**
     * The selected alignment, the first one when none is selected.
     */
    public int getSelectedAlignment() {
        Object item = this.getSelectedItem();
        if (item == null) {
            item = this.getItemAt(0);
        }
        return ((Integer) item).intValue();
    }
}
