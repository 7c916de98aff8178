/*
 * Adds a separator to whichever menu or tool bar it is placed in. It has no state, so the shared
 * DEFAULT instance can be reused everywhere.
 */
package com.fr.design.config;

import javax.swing.JMenu;
import javax.swing.JToolBar;

/**
 * A separator line in a menu or a tool bar.
 */
public class SeparatorDef implements ShortCut {

    public static final SeparatorDef DEFAULT = new SeparatorDef();

    public void intoJMenu(JMenu menu) {
        menu.addSeparator();
    }

    public void intoJToolBar(JToolBar toolBar) {
        toolBar.addSeparator();
    }
}
