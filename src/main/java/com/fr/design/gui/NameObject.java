/*
 * Pairs a display name with a value of type V; both are set in the constructor and either can be
 * replaced later through its setter.
 */
package com.fr.design.gui;

import com.fr.base.Nameable;

/**
 * A named object, for lists of Nameables; K is the kind of key the name stands for.
 */
public class NameObject<K, V> implements Nameable {

    private String name;
    private V object;

    public NameObject(String name, V object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public V getObject() {
        return object;
    }

    public void setObject(V object) {
        this.object = object;
    }

    /**
     * Lists and combo boxes that show this object display its name.
     */
    public String toString() {
        return name;
    }
}
