package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.report.script.Calculator;

/**
 * A filter of data rows, written in XML with its class.
 */
public interface Condition extends XMLable {

    /**
     * The names of the parameters the condition refers to.
     */
    public String[] getDependence();

    /**
     * True when the value meets the condition. While a data set is filtered, the calculator
     * also knows the other columns of the current row by name.
     */
    public boolean eval(Object value, Calculator calculator);
}
