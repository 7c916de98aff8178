/*
 * Extends the data label with a guide-line flag. The flag is written as an extra attribute of its
 * own PieDataLabelInfo element, through the hooks that DataLabelInfo provides.
 */
package com.fr.chart.axis;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The label of pie slices: outside (6) with a guide line to the slice by default, or inside (5).
 */
public class PieDataLabelInfo extends DataLabelInfo {

    private static final long serialVersionUID = 5981391452541398718L;

    public static final String XML_TAG = "PieDataLabelInfo";

    private boolean showGuidLine = true;

    public PieDataLabelInfo() {
        setPosition(6);
    }

    public boolean isShowGuidLine() {
        return showGuidLine;
    }

    public void setShowGuidLine(boolean showGuidLine) {
        this.showGuidLine = showGuidLine;
    }

    public void readXML(XMLableReader reader) {
        // The base reads its attributes first. The flag is read in the same attribute pass, and
        // when it is missing it stays true.
        super.readXML(reader);
        String v;
        if (reader.isAttr() && (v = reader.getAttr("showGuidLine")) != null) {
            showGuidLine = Boolean.valueOf(v).booleanValue();
        }
    }

    protected String getXMLTag() {
        return XML_TAG;
    }

    protected void writeAttrs(XMLPrintWriter writer) {
        writer.attr("showGuidLine", showGuidLine);
    }

    public boolean equals(Object obj) {
        // super.equals has already required the same class, so the cast cannot fail.
        return super.equals(obj) && ((PieDataLabelInfo) obj).showGuidLine == showGuidLine;
    }
}
