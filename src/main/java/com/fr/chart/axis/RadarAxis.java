/*
 * Inherits every setting, default and XML rule of ValueAxis unchanged.
 */
package com.fr.chart.axis;

/**
 * The value axis of a radar chart, repeated on every spoke.
 */
public class RadarAxis extends ValueAxis {

    private static final long serialVersionUID = -2410106446546711155L;
}
