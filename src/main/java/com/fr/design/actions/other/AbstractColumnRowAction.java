/*
 * Base of the header popup actions. The index starts at 0 until setIndex is called, and update()
 * enables the action only while a report is open.
 */
package com.fr.design.actions.other;

import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

/**
 * An action of the column and row headers' popup menu; the index is the column or row the menu
 * was opened on.
 */
public abstract class AbstractColumnRowAction extends UndoableAction {

    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
