package com.fr.design.gui.controlpane;

import com.fr.base.Nameable;

/**
 * Makes the new entries of a JControlPane; menuName names the kind in its Add menu.
 */
public interface NameableCreator {

    public Nameable createNameable();

    public String menuName();
}
