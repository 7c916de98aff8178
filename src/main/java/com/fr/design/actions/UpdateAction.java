package com.fr.design.actions;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * An action with a name and an icon that can put itself into a tool bar.
 */
public abstract class UpdateAction extends AbstractAction {

    public void setName(String name) {
        this.putValue(Action.NAME, name);
        this.putValue(Action.SHORT_DESCRIPTION, name);
    }

    public void setSmallIcon(Icon icon) {
        this.putValue(Action.SMALL_ICON, icon);
    }

    /**
     * A tool bar button that runs this action.
     */
    public JComponent createToolBarComponent() {
        JButton button = new JButton(this);
        button.setFocusable(false);
        return button;
    }
}
