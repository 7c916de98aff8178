package com.fr.report.parameter;

import com.fr.base.XMLable;

import java.util.Map;

/**
 * Works on the parameter values of a template before it runs, e.g. adds values made from the
 * given ones.
 */
public interface ParameterProcessor extends XMLable {

    /**
     * The parameter map to run with.
     */
    public Map process(Map parameterMap);
}
