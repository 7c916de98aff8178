/*
 * Base for readers that start from an object and may swap it during readXML; getObject gives
 * whichever object is current.
 */
package com.fr.base.xml;

/**
 * An XMLReadable that carries the object being read, so that a callback can replace it.
 */
public abstract class XMLObject implements XMLReadable {

    protected Object obj;

    public XMLObject(Object init) {
        this.obj = init;
    }

    public Object getObject() {
        return obj;
    }
}
