/*
 * Combo box that always asks for a height of 22 pixels whatever its contents, and whose selection
 * may be an item not among its items, so a stored name can stay shown until a later setItemArray
 * loads it. setItemArray replaces the model and restores the previous selection.
 */
package com.fr.design.gui.xcombox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import java.awt.Dimension;

/**
 * A combo box of one row height, whatever its items.
 */
public class FixedHeightComboBox extends JComboBox {

    private static final int HEIGHT = 22;

    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, HEIGHT);
    }

    /**
     * Selects the item, also one the items do not hold (yet), as a name loaded later.
     */
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        // A non-editable JComboBox ignores an item it does not hold; the model is then set
        // directly, which fires no action event.
        if (item != null && !item.equals(getSelectedItem())) {
            getModel().setSelectedItem(item);
        }
    }

    /**
     * Replaces the items; the selection is kept.
     */
    public void setItemArray(Object[] items) {
        Object selected = this.getSelectedItem();
        // The new DefaultComboBoxModel selects its first item; when nothing was selected before,
        // that first item stays selected.
        this.setModel(new DefaultComboBoxModel(items));
        if (selected != null) {
            this.setSelectedItem(selected);
        }
    }
}
