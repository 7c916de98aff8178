/*
 * Holds one parsed location step, which the sheet reads through the getters and toString writes
 * back in source form.
 */
package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;


/**
 * One step of a location: which instance of an expanded cell is meant. Op 1 moves forward from
 * the current instance by index, op 2 moves back; any other op means the 1-based instance
 * index (0: the current one). Written B1:+1, B1:-1 and B1:2.
 */
public class LocationDim {


    private ColumnRow columnrow;
    private int op;
    private int index;

    public LocationDim(ColumnRow columnrow, int op, int index) {
        this.columnrow = columnrow;
        this.op = op;
        this.index = index;
    }

    public ColumnRow getColumnrow() {
        return columnrow;
    }

    public int getOp() {
        return op;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        // Writes the cell, a colon, + for op 1 or - for op 2, and then the index; a step on a cell
        // that writes as B1, with op 1 and index 1, gives B1:+1, and op 0 with index 2 gives B1:2.
        return columnrow + ":" + (op == 1 ? "+" : (op == 2 ? "-" : "")) + index;
    }
}
