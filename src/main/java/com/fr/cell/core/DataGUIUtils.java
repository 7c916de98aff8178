/*
 * Static helper that deletes a JList's selected items from its DefaultListModel and keeps a nearby
 * item selected. Lists with any other model are left untouched.
 */
package com.fr.cell.core;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Helpers for editing list data in GUI components.
 */
public class DataGUIUtils {
    private DataGUIUtils() {
    }

    /**
     * Removes the selected items of a list backed by a DefaultListModel, then
     * selects the item now at the first removed position (or the last item).
     */
    public static void removeSelectedListItems(JList list) {
        if (!(list.getModel() instanceof DefaultListModel)) {
            return;
        }
        DefaultListModel model = (DefaultListModel) list.getModel();
        int[] indices = list.getSelectedIndices();
        // Removing from the highest index down keeps the indices still to be removed from
        // shifting.
        for (int i = indices.length - 1; i >= 0; i--) {
            model.remove(indices[i]);
        }
        if (indices.length > 0 && model.getSize() > 0) {
            // Example: of six items, removing indices 4 and 5 leaves four, so index 3, the new
            // last item, is selected.
            list.setSelectedIndex(Math.min(indices[0], model.getSize() - 1));
        }
    }
}
