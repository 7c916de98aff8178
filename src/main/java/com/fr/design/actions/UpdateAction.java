/*
 * Stores the name, mnemonic, icon and accelerator as Action properties, which the JMenuItem and
 * the button built from this action read. The tool bar button is built once and reused, while
 * createMenuItem makes a new item on every call. intoJToolBar calls update() before adding the
 * button; intoJMenu does not.
 */
package com.fr.design.actions;

import com.fr.design.config.ShortCut;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * An action of the designer. One action backs its menu item and its tool bar button, which
 * follow its name, icon and enabled state; update() sets that state before a menu shows it.
 */
public abstract class UpdateAction extends AbstractAction implements ShortCut {

    private boolean toggleButton;
    private JComponent toolBarComponent;

    public void setName(String name) {
        this.putValue(Action.NAME, name);
        // The name also serves as the tooltip.
        this.putValue(Action.SHORT_DESCRIPTION, name);
    }

    public String getName() {
        return (String) this.getValue(Action.NAME);
    }

    public void setMnemonic(char mnemonic) {
        // The letter is upper-cased because the key codes of letters are those of the capitals:
        // 'd' becomes 'D', code 68.
        this.putValue(Action.MNEMONIC_KEY, new Integer(Character.toUpperCase(mnemonic)));
    }

    public void setSmallIcon(Icon icon) {
        this.putValue(Action.SMALL_ICON, icon);
    }

    public void setAccelerator(KeyStroke keyStroke) {
        this.putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    /**
     * Whether the tool bar component is a toggle button.
     */
    public void setToggleButton(boolean toggleButton) {
        // This is read only when the tool bar component is first made, so a later change does not
        // alter the cached button.
        this.toggleButton = toggleButton;
    }

    /**
     * Sets the enabled state from the designer's state; always enabled by default.
     */
    public void update() {
    }

    public JMenuItem createMenuItem() {
        return new JMenuItem(this);
    }

    /**
     * The tool bar button that runs this action, made on the first call, showing only its icon
     * when it has one.
     */
    public JComponent createToolBarComponent() {
        if (toolBarComponent == null) {
            AbstractButton button = toggleButton ? (AbstractButton) new JToggleButton(this) : new JButton(this);
            if (button.getIcon() != null) {
                // With an icon, the button shows the icon alone and the name only as its tooltip.
                button.setHideActionText(true);
            }
            // A non-focusable button leaves keyboard focus where it was when clicked.
            button.setFocusable(false);
            toolBarComponent = button;
        }
        return toolBarComponent;
    }

    public void intoJMenu(JMenu menu) {
        menu.add(createMenuItem());
    }

    public void intoJToolBar(JToolBar toolBar) {
        update();
        toolBar.add(createToolBarComponent());
    }
}
