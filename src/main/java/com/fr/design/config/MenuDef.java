/*
 * Describes a menu by name, mnemonic, icon path and an ordered list of entries, and turns it into
 * a Swing JMenu or a tool-bar drop-down button. The JMenu is built once and cached in
 * createdJMenu. updateMenu empties and refills it from the entry list each time the menu is
 * selected or the button is pressed, so entries added later appear at the next opening. A MenuDef
 * is itself a ShortCut, so menus nest by adding one definition to another.
 */
package com.fr.design.config;

import com.fr.base.BaseUtils;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu: its name, mnemonic and icon and its shortcuts. The JMenu is made once and filled
 * again by updateMenu each time it opens.
 */
public class MenuDef implements ShortCut {

    private String name;
    private char mnemonic;
    private String iconPath;
    private List shortCuts = new ArrayList();
    /**
     * Null until createJMenu first runs; protected so that subclasses can reach the built menu.
     */
    protected JMenu createdJMenu;

    public MenuDef() {
    }

    public MenuDef(String name) {
        this.name = name;
    }

    public MenuDef(String name, char mnemonic) {
        this.name = name;
        this.mnemonic = mnemonic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void addShortCut(ShortCut shortCut) {
        shortCuts.add(shortCut);
    }

    public int getShortCutCount() {
        return shortCuts.size();
    }

    public ShortCut getShortCut(int index) {
        return (ShortCut) shortCuts.get(index);
    }

    public void clearShortCuts() {
        shortCuts.clear();
    }

    /**
     * The menu of this definition, made and filled on the first call.
     */
    public JMenu createJMenu() {
        if (createdJMenu == null) {
            createdJMenu = new JMenu(name);
            // A char of 0 means no mnemonic was given, the default of the no-argument and
            // name-only constructors.
            if (mnemonic != 0) {
                createdJMenu.setMnemonic(mnemonic);
            }
            if (iconPath != null) {
                createdJMenu.setIcon(BaseUtils.readIcon(iconPath));
            }
            // Refilling on every selection lets entries that depend on the designer's state be
            // rebuilt and updated each time the menu opens.
            createdJMenu.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    updateMenu();
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            });
            // Subclasses that rebuild their shortcuts after super.updateMenu() have them from here on.
            updateMenu();
        }
        return createdJMenu;
    }

    /**
     * Fills the menu again from the shortcuts, each action updated first.
     */
    public void updateMenu() {
        JMenu menu = createJMenu();
        // Removing everything first stops repeated openings from stacking duplicate items. The
        // createJMenu call above cannot loop, because createdJMenu is set before createJMenu calls
        // updateMenu.
        menu.removeAll();
        for (int i = 0; i < shortCuts.size(); i++) {
            ShortCut shortCut = (ShortCut) shortCuts.get(i);
            // Entries that are UpdateAction refresh themselves through update() before they are
            // added.
            if (shortCut instanceof com.fr.design.actions.UpdateAction) {
                ((com.fr.design.actions.UpdateAction) shortCut).update();
            }
            shortCut.intoJMenu(menu);
        }
    }

    public void intoJMenu(JMenu menu) {
        // Adds the same cached JMenu on every call. Swing takes a component out of its old parent
        // when it is added to a new one, so the menu ends up in the last menu it was placed in.
        menu.add(createJMenu());
    }

    /**
     * A button that drops the menu's items down.
     */
    public void intoJToolBar(JToolBar toolBar) {
        final JButton button = new JButton(name, iconPath == null ? null : BaseUtils.readIcon(iconPath));
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateMenu();
                // The updateMenu call above has created and filled the cached menu, whose popup
                // then opens just below the button.
                JPopupMenu popup = createdJMenu.getPopupMenu();
                popup.show(button, 0, button.getHeight());
            }
        });
        toolBar.add(button);
    }
}
