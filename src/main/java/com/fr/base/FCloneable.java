/*
 * Makes clone public so code holding this interface can call it.
 */
package com.fr.base;

/**
 * Cloneable with a public clone.
 */
public interface FCloneable extends Cloneable {

    public Object clone() throws CloneNotSupportedException;
}
