/*
 * A creator shown in a list or menu displays its menuName text.
 */
package com.fr.design.gui.controlpane;

/**
 * The base of the NameableCreators that the panes create anonymously.
 */
public abstract class AbstractNameableCreator implements NameableCreator {

    public String toString() {
        return menuName();
    }
}
