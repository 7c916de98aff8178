/*
 * Sets position 3 explicitly in its constructor and otherwise inherits every Axis setting and XML
 * rule.
 */
package com.fr.chart.axis;

/**
 * The axis of the categories; at the bottom by default.
 */
public class CategoryAxis extends Axis {

    private static final long serialVersionUID = 4719327431526512306L;

    public CategoryAxis() {
        setPosition(3);
    }
}
