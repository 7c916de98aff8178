/*
 * Turns category and series definitions into ChartData when a report runs. createChartData works
 * each definition out with a calculator through items, which evaluates formulas and splits arrays,
 * collections and comma texts into one item each. The categories, series names and per-series
 * values go into a ReportChartData. readXML and writeXML keep the category and each series as
 * child elements that each wrap one stored object, and writeSeries is shared with
 * ReportDataDefinition.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.data.ChartData;
import com.fr.data.impl.ReportChartData;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

/**
 * Chart data given as formulas or values: the categories, and for each series its name and its
 * values. A formula (a Formula, or a text starting with "=") is worked out when the report runs;
 * an array or a text with commas gives one item each.
 */
public class SeriesListDefinition extends FilterDefinition {

    private static final long serialVersionUID = -6453478154011316574L;

    private Object category;
    private List seriesList = new ArrayList();

    public SeriesListDefinition() {
    }

    public Object getCategory() {
        return category;
    }

    public void setCategory(Object category) {
        this.category = category;
    }

    public List getSeriesList() {
        return seriesList;
    }

    public void addSeries(SeriesEntry entry) {
        seriesList.add(entry);
    }

    public ChartData createChartData(Calculator calculator) {
        // A null calculator is replaced by a newly created one, so formulas can still be
        // evaluated.
        Calculator c = calculator == null ? Calculator.createCalculator() : calculator;
        Object[] categories = items(category, c);
        Object[] names = new Object[seriesList.size()];
        Object[][] values = new Object[seriesList.size()][];
        for (int i = 0; i < names.length; i++) {
            SeriesEntry entry = (SeriesEntry) seriesList.get(i);
            String seriesName = entry.getSeriesName();
            // A literal name is used whole even when it has commas, while a formula name takes
            // only its first item. A null name, or a formula giving nothing, leaves the series
            // name null. Example: "East,West" stays one name, while "=A1" evaluating to the array
            // [East, West] gives "East".
            Object[] name = seriesName != null && !seriesName.startsWith("=")
                    ? new Object[]{seriesName} : items(seriesName, c);
            names[i] = name.length > 0 ? name[0] : null;
            // Series values may differ in length from each other and from the categories; they are
            // passed on as computed.
            values[i] = items(entry.getValue(), c);
        }
        return new ReportChartData(categories, names, values);
    }

    /**
     * The items the value stands for, formulas worked out.
     */
    static Object[] items(Object value, Calculator c) {
        // A Formula's content is evaluated with or without a leading "=", and a String only when
        // it starts with "="; any other value is used as it is.
        String formula = value instanceof Formula ? ((Formula) value).getContent()
                : value instanceof String && ((String) value).startsWith("=") ? (String) value : null;
        if (formula != null) {
            try {
                // A failed evaluation is logged and treated as null, so it yields an empty array
                // instead of an exception.
                value = c.eval(formula.startsWith("=") ? formula.substring(1) : formula);
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                value = null;
            }
        }
        if (value == null) {
            return new Object[0];
        }
        if (value instanceof FArray) {
            return ((FArray) value).toList().toArray();
        }
        if (value instanceof Object[]) {
            return (Object[]) value;
        }
        if (value instanceof Collection) {
            return ((Collection) value).toArray();
        }
        // Commas split the text with no trimming, so "a, b" gives "a" and " b"; a text without a
        // comma stays one item.
        if (value instanceof String && ((String) value).indexOf(',') >= 0) {
            return ((String) value).split(",");
        }
        // Any other single value, such as a number, becomes a one-item array.
        return new Object[]{value};
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        final String tag = reader.getTagName();
        if ("Category".equals(tag) || "Series".equals(tag)) {
            final String name = reader.getAttr("name");
            // A one-item array lets the anonymous reader hand back the object of the O child; it
            // stays null when there is no such child.
            final Object[] value = new Object[1];
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "O".equals(r.getTagName())) {
                        value[0] = ReportXMLUtils.readObject(r);
                    }
                }
            });
            if ("Category".equals(tag)) {
                // A later Category element replaces an earlier one, while each Series element adds
                // one entry.
                category = value[0];
            } else {
                seriesList.add(new SeriesEntry(name, value[0]));
            }
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        // The category is written only when set, which matches readXML leaving it null when there
        // is no Category element.
        if (category != null) {
            writer.startTAG("Category");
            ReportXMLUtils.writeObject(writer, category);
            writer.end();
        }
        writeSeries(writer, seriesList);
    }

    static void writeSeries(XMLPrintWriter writer, List seriesList) {
        for (int i = 0; i < seriesList.size(); i++) {
            SeriesEntry entry = (SeriesEntry) seriesList.get(i);
            writer.startTAG("Series").attr("name", entry.getSeriesName());
            ReportXMLUtils.writeObject(writer, entry.getValue());
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        return super.equals(obj) && Equals.equals(((SeriesListDefinition) obj).category, category)
                && ((SeriesListDefinition) obj).seriesList.equals(seriesList);
    }

    public Object clone() throws CloneNotSupportedException {
        SeriesListDefinition d = (SeriesListDefinition) super.clone();
        d.seriesList = new ArrayList(seriesList);
        return d;
    }

    /**
     * A series: its name and its values, either of which may be a formula.
     */
    public static class SeriesEntry implements Serializable {

        private static final long serialVersionUID = 2318127409101342317L;

        private String seriesName;
        private Object value;

        public SeriesEntry(String seriesName, Object value) {
            this.seriesName = seriesName;
            this.value = value;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public Object getValue() {
            return value;
        }

        public boolean equals(Object obj) {
            return obj instanceof SeriesEntry && Equals.equals(((SeriesEntry) obj).seriesName, seriesName)
                    && Equals.equals(((SeriesEntry) obj).value, value);
        }

        public int hashCode() {
            // Hashes only the name, which still gives equal entries equal hashes, since equals
            // compares the name too.
            return seriesName == null ? 0 : seriesName.hashCode();
        }
    }
}
