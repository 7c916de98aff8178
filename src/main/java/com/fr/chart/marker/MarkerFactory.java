/*
 * Hands out the default marker for each series as a copy of an entry in
 * ChartCoreConstants.LINE_MARKER_ARRAY.
 */
package com.fr.chart.marker;

import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;

/**
 * Default markers of the series.
 */
public class MarkerFactory {

    private MarkerFactory() {
    }

    /**
     * A fresh copy of the marker that series index takes in ChartCoreConstants.LINE_MARKER_ARRAY
     * (cycling), so callers may resize it.
     */
    public static Marker createIndexMarker(int seriesIndex) {
        // Math.abs lets a negative index pick a marker too.
        Marker marker = (Marker) ChartUtils.getObject(Math.abs(seriesIndex), ChartCoreConstants.LINE_MARKER_ARRAY);
        try {
            // A copy, so resizing it never changes the shared array entry; if cloning fails the
            // shared instance itself is returned.
            return (Marker) marker.clone();
        } catch (CloneNotSupportedException e) {
            return marker;
        }
    }
}
