/*
 * Gives chart data kinds a public clone that returns the shallow copy Object.clone makes.
 */
package com.fr.data;

/**
 * Base of the chart data kinds.
 */
public abstract class AbstractChartData implements ChartData {

    private static final long serialVersionUID = -3329106081733891434L;

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
