/*
 * Holds the items of a formula array in its own ArrayList. Every constructor copies the array or
 * list it is given, so later changes to that source don't reach it. Array literals fill it with
 * add, and the binary operators read it through length and elementAt to work item by item.
 */
package com.fr.report.script.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An array value of the formulas, written [a,b,c].
 */
public class FArray implements Serializable {

    private static final long serialVersionUID = 1L;

    private List list;

    public FArray() {
        this.list = new ArrayList();
    }

    public FArray(Object[] array) {
        this.list = new ArrayList(Arrays.asList(array));
    }

    public FArray(List list) {
        this.list = new ArrayList(list);
    }

    public void add(Object value) {
        list.add(value);
    }

    public int length() {
        return list.size();
    }

    public Object elementAt(int index) {
        return list.get(index);
    }

    public Iterator iterator() {
        return list.iterator();
    }

    /**
     * The items as a new list.
     */
    public List toList() {
        return new ArrayList(list);
    }

    /**
     * Two arrays are equal when they hold equal items in the same order, and hashCode follows the
     * list, so equal arrays hash alike.
     */
    public boolean equals(Object obj) {
        return obj instanceof FArray && list.equals(((FArray) obj).list);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        // Items are appended as their own text with no quotes, so an array holding 1 and "a"
        // prints as [1,a].
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
