/*
 * Base type of the processors that CustomParameterProcessor keeps by parameter name; each one is
 * read and written as XML and can be cloned.
 */
package com.fr.report.parameter.processor;

import com.fr.base.XMLable;

import java.util.Map;

/**
 * Makes the value of one parameter from the value given for it and the other parameters.
 */
public abstract class UnitProcessor implements XMLable {

    private static final long serialVersionUID = 1L;

    public abstract Object process(Object value, Map parameterMap);

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
