/*
 * Keeps an ArrayList for order and position beside a HashSet for fast membership, and every add
 * goes through add so the two stay in step. Items are compared by equals and hashCode.
 */
package com.fr.base.core.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list that holds each item once, in the order first added.
 */
public class ListSet<E> extends AbstractList<E> {

    private List<E> list = new ArrayList<E>();
    private Set<E> set = new HashSet<E>();

    /**
     * Appends the item unless it is already present.
     *
     * @return whether the item was added
     */
    public boolean add(E item) {
        // The set decides what is a duplicate, and the list is appended only when the set accepted
        // the item, so a repeated item keeps its first position.
        if (!set.add(item)) {
            return false;
        }
        list.add(item);
        return true;
    }

    public E get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean contains(Object item) {
        return set.contains(item);
    }
}
