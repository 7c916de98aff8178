/*
 * Pairs a name with any object, both fixed at construction. Neither is checked for null, and the
 * object is returned as given.
 */
package com.fr.base.core;

import java.io.Serializable;

/**
 * A name paired with an object.
 */
public class NO implements Serializable {

    private String name;
    private Object object;

    public NO(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
