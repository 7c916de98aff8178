/*
 * Lets one entry definition place itself into either a JMenu or a JToolBar, so menus and tool bars
 * can share entries.
 */
package com.fr.design.config;

import javax.swing.JMenu;
import javax.swing.JToolBar;

/**
 * An entry of a menu or a tool bar: an action, a sub menu or a separator.
 */
public interface ShortCut {

    public void intoJMenu(JMenu menu);

    public void intoJToolBar(JToolBar toolBar);
}
