/*
 * Callback interface reporting the index, old name and new name of a renamed list entry.
 */
package com.fr.design.gui.xlist;

/**
 * Told when an entry of a list is renamed.
 */
public interface ModNameActionListener {

    public void nameModed(int index, String oldName, String newName);
}
