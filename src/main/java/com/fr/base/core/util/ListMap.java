/*
 * Adds reads by position to an insertion-ordered LinkedHashMap.
 */
package com.fr.base.core.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in insertion order and reads values by position. Putting an
 * existing key keeps its position.
 */
public class ListMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * The value at the position in insertion order.
     */
    public V getByIndex(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        // Walks the values in insertion order and skips index of them, so a lookup takes time in
        // proportion to index; getByIndex(0) skips none.
        Iterator<V> it = values().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }
}
