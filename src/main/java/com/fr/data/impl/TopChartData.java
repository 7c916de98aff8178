/*
 * Wraps another ChartData and cuts its category and series counts down to topCate and topValue.
 * Labels and values pass through unchanged by index, so callers that stay within the shorter
 * counts only reach the first categories and series. readXML and writeXML keep the two limits as
 * attributes of a TopChartData tag, with the wrapped data nested inside it.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.data.AbstractChartData;
import com.fr.data.ChartData;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * Chart data limited to its first categories and first series (-1 or less: all of them).
 */
public class TopChartData extends AbstractChartData {

    private static final long serialVersionUID = -1286446457233766813L;

    public static final String XML_TAG = "TopChartData";

    private ChartData chartData;
    private int topCate = -1;
    private int topValue = -1;

    public TopChartData() {
    }

    public TopChartData(ChartData chartData, int topCate, int topValue) {
        this.chartData = chartData;
        this.topCate = topCate;
        this.topValue = topValue;
    }

    /**
     * A negative top leaves the count as it is; otherwise the smaller of the two wins. With 12
     * categories, top 5 gives 5, top 20 gives 12 and top 0 gives 0.
     */
    private static int limit(int count, int top) {
        return top < 0 ? count : Math.min(count, top);
    }

    /**
     * With no wrapped data there are no series, and getCategoryLabelCount likewise gives no
     * categories.
     */
    public int getSeriesCount() {
        return chartData == null ? 0 : limit(chartData.getSeriesCount(), topValue);
    }

    public Object getSeriesLabel(int index) {
        return chartData.getSeriesLabel(index);
    }

    public int getCategoryLabelCount() {
        return chartData == null ? 0 : limit(chartData.getCategoryLabelCount(), topCate);
    }

    public Object getCategoryLabel(int index) {
        return chartData.getCategoryLabel(index);
    }

    public Number getValueAt(int series, int category) {
        return chartData.getValueAt(series, category);
    }

    /**
     * The attributes set the limits, and a limit keeps its current value when its attribute is
     * absent; any child tag ending in ChartData becomes the wrapped data. Integer.parseInt throws
     * on a limit that is not a number.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String v;
            if ((v = reader.getAttr("topCate")) != null) {
                topCate = Integer.parseInt(v);
            }
            if ((v = reader.getAttr("topValue")) != null) {
                topValue = Integer.parseInt(v);
            }
        } else if (reader.isChildNode() && reader.getTagName().endsWith("ChartData")) {
            chartData = ReportXMLUtils.readChartData(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The tag and attributes are those readXML looks for, and the wrapped data is written
        // inside the tag so it is read back as a child.
        writer.startTAG(XML_TAG).attr("topCate", topCate).attr("topValue", topValue);
        if (chartData != null) {
            chartData.writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof TopChartData && ((TopChartData) obj).topCate == topCate
                && ((TopChartData) obj).topValue == topValue && Equals.equals(((TopChartData) obj).chartData, chartData);
    }
}
