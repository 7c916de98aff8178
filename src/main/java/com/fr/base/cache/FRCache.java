/*
 * Stores arbitrary values under keys in a plain HashMap. Every access is a method synchronized on
 * the cache instance, so concurrent callers see each put or remove complete.
 */
package com.fr.base.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A thread-safe in-memory cache of objects by key.
 */
public class FRCache implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This map has no size limit or eviction, so entries stay until remove is called. getObject
     * returns null both for a missing key and for a stored null.
     */
    private final Map map = new HashMap();

    public synchronized Object getObject(Object key) {
        return map.get(key);
    }

    public synchronized void put(Object key, Object value) {
        map.put(key, value);
    }

    public synchronized Object remove(Object key) {
        return map.remove(key);
    }
}
