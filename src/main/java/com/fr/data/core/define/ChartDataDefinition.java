/*
 * Adds to FilterDefinition a way to produce ChartData with no outside input, such as a calculator.
 */
package com.fr.data.core.define;

import com.fr.data.ChartData;

/**
 * A definition that makes the chart data by itself.
 */
public abstract class ChartDataDefinition extends FilterDefinition {

    private static final long serialVersionUID = -5047599046082315369L;

    public abstract ChartData createChartData();
}
