/*
 * Holds a key and a value that are set once in the constructor and returned as given; either may
 * be null.
 */
package com.fr.base.cache;

import java.io.Serializable;

/**
 * A key and the value stored under it.
 */
public class Unity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object key;
    private Object value;

    public Unity(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
