package com.fr.cell.core;

import com.fr.base.core.list.IntList;
import com.fr.cell.GridSelection;

import java.awt.Rectangle;

/**
 * The columns and rows that a selection covers.
 */
public class GridUtils {

    private GridUtils() {
    }

    /**
     * The selected columns in the order their rectangles give them, each once.
     */
    public static IntList getGridSelectionColumnIndex(GridSelection selection) {
        return indexes(selection, false);
    }

    public static IntList getGridSelectionRowIndex(GridSelection selection) {
        return indexes(selection, true);
    }

    private static IntList indexes(GridSelection selection, boolean rows) {
        IntList list = new IntList();
        for (int i = 0; i < selection.getCellRectangleCount(); i++) {
            Rectangle rect = selection.getCellRectangle(i);
            int from = rows ? rect.y : rect.x;
            int size = rows ? rect.height : rect.width;
            for (int index = from; index < from + size; index++) {
                if (!list.contain(index)) {
                    list.add(index);
                }
            }
        }
        return list;
    }
}
