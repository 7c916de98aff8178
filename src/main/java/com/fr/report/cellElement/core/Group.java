/*
 * Pairs the row indexes of one group with its shown value; the constructor keeps the array as
 * given, so changes to it show through getArray.
 */
package com.fr.report.cellElement.core;

/**
 * A group of rows of a data set that a data column gives: the rows and the value shown for them.
 */
public class Group {

    private int[] array;
    private Object value;

    public Group(int[] array, Object value) {
        this.array = array;
        this.value = value;
    }

    /**
     * The row indexes of the group.
     */
    public int[] getArray() {
        return array;
    }

    public Object getValue() {
        return value;
    }
}
