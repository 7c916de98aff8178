/*
 * ComboBoxModel over a private copy of a list, so later changes to the caller's list never reach
 * it; setItemList swaps in a new copy and tells listeners with a removal of the old range followed
 * by an addition of the new one. The selection is kept apart from the items and setItemList leaves
 * it alone, so a selected item may be absent from the list.
 */
package com.fr.design.gui.xcombox;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A combo box model over a list whose items can be replaced as a whole, as a lazy load does.
 */
public class FilterableComboBoxModel extends AbstractListModel implements ComboBoxModel {

    private List itemList;
    private Object selectedItem;

    public FilterableComboBoxModel(List items) {
        this.itemList = new ArrayList(items);
    }

    public void setItemList(List items) {
        int size = itemList.size();
        itemList = new ArrayList(items);
        // Example: going from 3 items to 2 fires removed 0 to 2, then added 0 to 1; an empty side
        // fires nothing, because there is no valid interval.
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
        if (!itemList.isEmpty()) {
            fireIntervalAdded(this, 0, itemList.size() - 1);
        }
    }

    public void removeElementAt(int index) {
        Object removed = itemList.remove(index);
        // The selection is cleared only when the removed object is the very same instance, not
        // merely an equal one.
        if (removed == selectedItem) {
            selectedItem = null;
        }
        fireIntervalRemoved(this, index, index);
    }

    public int getSize() {
        return itemList.size();
    }

    public Object getElementAt(int index) {
        return itemList.get(index);
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
        // An index pair of -1, -1 is what combo boxes take as a selection change rather than a
        // change of items.
        fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }
}
