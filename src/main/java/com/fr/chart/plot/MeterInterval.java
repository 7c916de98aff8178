/*
 * Describes one coloured range of a meter dial, between a begin value and an end value, which
 * Meter draws as a band along the rim. It round-trips through XML as attributes, with the colour
 * stored as an ARGB integer, and compares by all four fields.
 */
package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;

import java.awt.Color;

/**
 * A band of the dial of a meter, from its begin value to its end value, in its colour.
 */
public class MeterInterval implements XMLable {

    private static final long serialVersionUID = 8209880913717296547L;

    public static final String XML_TAG = "MeterInterval";

    private String label;
    private double beginValue;
    private double endValue;
    /**
     * Defaults to light grey; a null colour makes Meter skip the band.
     */
    private Color backgroundColor = Color.lightGray;

    public MeterInterval() {
    }

    public MeterInterval(String label, double beginValue, double endValue) {
        this.label = label;
        this.beginValue = beginValue;
        this.endValue = endValue;
    }

    public String getLabel() {
        return label;
    }

    public double getBeginValue() {
        return beginValue;
    }

    public double getEndValue() {
        return endValue;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The label is always replaced and becomes null when absent, while begin and end keep their
     * values when absent. A missing color attribute sets the colour to null rather than keeping
     * light grey, which matches writeXML, since it omits the attribute only for a null colour.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String v;
            label = reader.getAttr("label");
            if ((v = reader.getAttr("begin")) != null) {
                beginValue = Double.parseDouble(v);
            }
            if ((v = reader.getAttr("end")) != null) {
                endValue = Double.parseDouble(v);
            }
            // The true flag keeps the alpha bits that getRGB wrote.
            backgroundColor = (v = reader.getAttr("color")) == null ? null : new Color(Integer.parseInt(v), true);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("label", label).attr("begin", beginValue).attr("end", endValue);
        if (backgroundColor != null) {
            writer.attr("color", backgroundColor.getRGB());
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof MeterInterval)) {
            return false;
        }
        MeterInterval m = (MeterInterval) obj;
        return Equals.equals(m.label, label) && m.beginValue == beginValue && m.endValue == endValue
                && Equals.equals(m.backgroundColor, backgroundColor);
    }

    /**
     * The shallow copy shares the label and the colour object with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
