/*
 * Holds the settings one series of a plot gets apart from the others, keyed by its index: fill
 * colour, border line style and colour, series line style and data label. It is a plain holder and
 * checks none of its values. Every field stays null or 0 until it is set.
 */
package com.fr.design.chart.comp;

import com.fr.chart.axis.DataLabelInfo;

import java.awt.Color;

/**
 * What one series (or pie category) of a plot is given apart from the others: its data label,
 * colour, border and line style, by its index.
 */
public class AppointSeriesInfo {

    /**
     * The position of the series or pie category these settings apply to; nothing here checks its
     * range.
     */
    private int index;
    private Color seriesColor;
    private int borderLineStyle;
    private Color borderLineColor;
    private int seriesLineStyle;
    private DataLabelInfo dataLabelInfo;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the colour stored by setSeriesColor; the getter and setter have different names.
     */
    public Color getColor() {
        return seriesColor;
    }

    public void setSeriesColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    public int getBorderLineStyle() {
        return borderLineStyle;
    }

    public void setBorderLineStyle(int borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    public Color getBorderLineColor() {
        return borderLineColor;
    }

    public void setBorderLineColor(Color borderLineColor) {
        this.borderLineColor = borderLineColor;
    }

    public int getSeriesLineStyle() {
        return seriesLineStyle;
    }

    public void setSeriesLineStyle(int seriesLineStyle) {
        this.seriesLineStyle = seriesLineStyle;
    }

    public DataLabelInfo getDataLabelInfo() {
        return dataLabelInfo;
    }

    public void setDataLabelInfo(DataLabelInfo dataLabelInfo) {
        this.dataLabelInfo = dataLabelInfo;
    }
}
