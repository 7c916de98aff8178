/*
 * A key-to-value store of a cell's optional attributes, backed by a HashMap that allows a null key
 * and null values. lightClone copies only the map, so both copies share the value objects. clone
 * builds on lightClone and swaps in clones of the XMLable values.
 */
package com.fr.report.cellElement.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The optional attributes of a cell element, by key. EMPTY_ATTR is the shared empty map that a
 * cell holds until it gets an attribute; it must not be changed.
 */
public class EM implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every cell that has no attributes; putting into it would change all of those
     * cells, so a cell must copy it first.
     */
    public static final EM EMPTY_ATTR = new EM();

    private HashMap map = new HashMap();

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Iterator keyIterator() {
        return map.keySet().iterator();
    }

    /**
     * A copy that shares the attribute values.
     */
    public Object lightClone() throws CloneNotSupportedException {
        EM em = (EM) super.clone();
        // Cloning the HashMap gives the copy its own entries, so put and remove on one map don't
        // show in the other.
        em.map = (HashMap) map.clone();
        return em;
    }

    /**
     * A copy with its own copies of the values that can be cloned.
     */
    public Object clone() throws CloneNotSupportedException {
        EM em = (EM) lightClone();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            // Only XMLable values are cloned; all other values stay shared. The loop iterates this
            // map while writing into the copy's map, so the map being iterated never changes.
            if (value instanceof com.fr.base.XMLable) {
                em.map.put(entry.getKey(), ((com.fr.base.XMLable) value).clone());
            }
        }
        return em;
    }
}
