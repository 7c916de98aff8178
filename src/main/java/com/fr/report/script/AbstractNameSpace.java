/*
 * Returns null for every name, so subclasses override only the lookup they answer and the
 * calculator moves on for the rest.
 */
package com.fr.report.script;

/**
 * A name space that knows nothing by itself.
 */
public abstract class AbstractNameSpace implements NameSpace {

    public Function getMethod(Object name, Calculator calculator) {
        return null;
    }

    public Object getVariable(Object name, Calculator calculator) {
        return null;
    }
}
