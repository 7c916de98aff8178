/*
 * Adds to Axis the numeric range settings of a value axis and two optional alert values.
 * writeContent writes them inside the Axis element: a ValueAxisAttr child with the six range
 * attributes, then StartAlert and EndAlert children for the alerts that are set. readXML lets Axis
 * handle the shared tags first and then takes its own.
 */
package com.fr.chart.axis;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * An axis of numbers; on the left with a main grid by default. Its range and step are found
 * from the data unless set here. The alert values (numbers, or formulas until a report runs)
 * mark a band of the axis.
 */
public class ValueAxis extends Axis {

    private static final long serialVersionUID = -2206318467325473342L;

    /**
     * Each flag pairs with the value after it. The value is kept and written even while its flag
     * is false, so it survives a round trip.
     */
    private boolean customMinValue = false;
    private double minValue = 0;
    private boolean customMaxValue = false;
    private double maxValue = 100;
    private boolean customMainUnit = false;
    private double mainUnit = 10;

    private Object startAlertValue;
    private Object endAlertValue;

    public ValueAxis() {
        // Overrides the Axis defaults of position 3 and main grid style 0.
        setPosition(2);
        setMainGridStyle(1);
    }

    public boolean isCustomMinValue() {
        return customMinValue;
    }

    public void setCustomMinValue(boolean customMinValue) {
        this.customMinValue = customMinValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public boolean isCustomMaxValue() {
        return customMaxValue;
    }

    public void setCustomMaxValue(boolean customMaxValue) {
        this.customMaxValue = customMaxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isCustomMainUnit() {
        return customMainUnit;
    }

    public void setCustomMainUnit(boolean customMainUnit) {
        this.customMainUnit = customMainUnit;
    }

    public double getMainUnit() {
        return mainUnit;
    }

    public void setMainUnit(double mainUnit) {
        this.mainUnit = mainUnit;
    }

    public boolean hasAlertValue() {
        // Either bound alone counts as an alert.
        return startAlertValue != null || endAlertValue != null;
    }

    public Object getStartAlertValue() {
        return startAlertValue;
    }

    public void setStartAlertVlaue(Object startAlertValue) {
        this.startAlertValue = startAlertValue;
    }

    public Object getEndAlertValue() {
        return endAlertValue;
    }

    public void setEndAlertVlaue(Object endAlertValue) {
        this.endAlertValue = endAlertValue;
    }

    public void readXML(XMLableReader reader) {
        // The base handles AxisAttr, Format, Title and TextAttr. Those tags match nothing below,
        // so each child is read only once.
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("ValueAxisAttr".equals(tag)) {
            String v;
            // Absent attributes keep their current values, and non-numeric text throws
            // NumberFormatException.
            if ((v = reader.getAttr("customMin")) != null) customMinValue = Boolean.valueOf(v).booleanValue();
            if ((v = reader.getAttr("min")) != null) minValue = Double.parseDouble(v);
            if ((v = reader.getAttr("customMax")) != null) customMaxValue = Boolean.valueOf(v).booleanValue();
            if ((v = reader.getAttr("max")) != null) maxValue = Double.parseDouble(v);
            if ((v = reader.getAttr("customUnit")) != null) customMainUnit = Boolean.valueOf(v).booleanValue();
            if ((v = reader.getAttr("unit")) != null) mainUnit = Double.parseDouble(v);
        } else if ("StartAlert".equals(tag) || "EndAlert".equals(tag)) {
            // A one-element array is used because the anonymous reader can only write through a
            // final local. It holds whatever the O child yields.
            final Object[] value = new Object[1];
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    // Only an O child is taken; other children inside the alert element are
                    // skipped.
                    if (r.isChildNode() && "O".equals(r.getTagName())) {
                        value[0] = ReportXMLUtils.readObject(r);
                    }
                }
            });
            // An alert element without an O child sets that bound to null.
            if ("StartAlert".equals(tag)) {
                startAlertValue = value[0];
            } else {
                endAlertValue = value[0];
            }
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        // All six range attributes are always written, custom flags included, so reading restores
        // both the flags and the values behind them.
        writer.startTAG("ValueAxisAttr").attr("customMin", customMinValue).attr("min", minValue)
                .attr("customMax", customMaxValue).attr("max", maxValue)
                .attr("customUnit", customMainUnit).attr("unit", mainUnit).end();
        // A null alert writes no element, and readXML then leaves that field as it was, which is
        // null for a new axis.
        if (startAlertValue != null) {
            writer.startTAG("StartAlert");
            ReportXMLUtils.writeObject(writer, startAlertValue);
            writer.end();
        }
        if (endAlertValue != null) {
            writer.startTAG("EndAlert");
            ReportXMLUtils.writeObject(writer, endAlertValue);
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        // super.equals has already required the same class, so the cast below cannot fail.
        if (!super.equals(obj)) {
            return false;
        }
        ValueAxis a = (ValueAxis) obj;
        // Doubles are compared with ==, so a minimum of 0.1 + 0.2 differs from one of 0.3.
        return a.customMinValue == customMinValue && a.minValue == minValue && a.customMaxValue == customMaxValue
                && a.maxValue == maxValue && a.customMainUnit == customMainUnit && a.mainUnit == mainUnit
                && Equals.equals(a.startAlertValue, startAlertValue) && Equals.equals(a.endAlertValue, endAlertValue);
    }
}
