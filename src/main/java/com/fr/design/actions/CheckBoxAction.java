/*
 * Builds a check box menu item for the action, whose tick is read from isSelected() once, when the
 * item is made; isSelected() gives false unless a subclass overrides it.
 */
package com.fr.design.actions;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * An action shown as a check box menu item, ticked when isSelected() says so.
 */
public abstract class CheckBoxAction extends UpdateAction {

    public boolean isSelected() {
        return false;
    }

    public JMenuItem createMenuItem() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        item.setSelected(isSelected());
        return item;
    }
}
