/*
 * Calculator.resolveMethod returns implementations of this, from a name space or by loading a
 * class named after the function.
 */
package com.fr.report.script;

/**
 * A formula function, called by its name with its arguments' values.
 */
public interface Function {

    public Object run(Object[] args);

    public void setCalculator(Calculator calculator);

    /**
     * The description in Chinese.
     */
    public String getCN();

    /**
     * The description in English.
     */
    public String getEN();
}
