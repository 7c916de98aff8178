/*
 * A growable int list: values sit in the first size slots of a backing array that doubles when
 * full, and slots past size are never read. Static helpers build arrays of consecutive ints and
 * parse delimited decimal text into a list.
 */
package com.fr.base.core.list;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class IntList {

    /**
     * Only the first size entries are values; later slots hold zeros or leftovers from before a
     * clear.
     */
    private int[] data;
    private int size;

    public IntList() {
        this.data = new int[16];
    }

    /**
     * The ints 0 to n - 1.
     */
    public static int[] range(int n) {
        return range(0, n);
    }

    /**
     * The ints from from up to to - 1; empty when to <= from.
     */
    public static int[] range(int from, int to) {
        // Math.max keeps the length at 0 when to <= from; range(2, 5) gives length 3 and the
        // values 2, 3, 4.
        int[] result = new int[Math.max(to - from, 0)];
        for (int i = 0; i < result.length; i++) {
            result[i] = from + i;
        }
        return result;
    }

    /**
     * The decimal ints in the text, split at the delimiter; blank or non-numeric parts are
     * skipped. For example "1, 3,,5" with ',' gives 1, 3, 5.
     */
    public static IntList toIntListDecimal(String text, char delimiter) {
        IntList list = new IntList();
        if (text == null) {
            return list;
        }
        int start = 0;
        // Running i up to text.length() flushes the last part, which has no delimiter after it, on
        // the final pass; "1,,2" gives the parts "1", "", "2", and the empty one is skipped.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == delimiter) {
                String part = text.substring(start, i).trim();
                if (part.length() > 0) {
                    try {
                        list.add(Integer.parseInt(part));
                    } catch (NumberFormatException e) {
                        // not an int: skipped
                    }
                }
                start = i + 1;
            }
        }
        return list;
    }

    public void add(int value) {
        if (size == data.length) {
            // Doubling from the starting 16 (16, 32, 64...) keeps the cost of each add constant on
            // average.
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return data[index];
    }

    public int size() {
        return size;
    }

    public void clear() {
        // Only the count is reset; the array keeps its capacity and old values, which get and
        // toArray no longer reach.
        size = 0;
    }

    public boolean contain(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int[] toArray() {
        // Copies just the used part, so the returned array does not share storage with the list.
        return Arrays.copyOf(data, size);
    }
}
