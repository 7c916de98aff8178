/*
 * Describes the data labels of a series and builds them. createDataLabel turns a data point into a
 * TextGlyph whose text comes from the series label template and whose bounds sit around the
 * point's shape. The settings are read and written as attributes of one element with Format and
 * TextAttr children. getXMLTag and writeAttrs let a subclass rename that element and add
 * attributes.
 */
package com.fr.chart.axis;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * The label of the data points of a series. Its text is the series label with ${Category},
 * ${Series}, ${Value} and ${Percent} replaced by the point's; no series label, no text.
 * Positions: 0 centre, 1 top, 2 left, 3 bottom, 4 right, 5 inside, 6 outside, 7 inside at the
 * axis end.
 */
public class DataLabelInfo implements XMLable {

    private static final long serialVersionUID = -5376151716427018215L;

    public static final String XML_TAG = "DataLabel";

    private String seriesLabel;
    private int position = 1;
    // what the designer puts between the parts it writes into the series label
    private String separation = ",";
    private Format format;
    private TextAttr textAttr = new TextAttr();

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public void setSeriesLabel(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSeparation() {
        return separation;
    }

    public void setSeparation(String separation) {
        this.separation = separation;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    /**
     * The label of the point as a TextGlyph placed beside the point's shape by the position.
     */
    public Glyph createDataLabel(DataPoint point) {
        String text = labelText(point);
        // A null text attribute falls back to a new default one instead of failing.
        TextAttr attr = textAttr == null ? new TextAttr() : textAttr;
        TextGlyph glyph = new TextGlyph(text, attr);
        Dimension2D d = glyph.preferredDimension();
        Shape shape = point.getShape();
        // When the point has no shape, no bounds are set here and the glyph is returned as it
        // stands.
        if (shape != null) {
            Rectangle2D b = shape.getBounds2D();
            double w = d.getWidth(), h = d.getHeight();
            // The label starts centred on the shape, which positions 0 and 5 and unknown codes
            // keep. Take shape bounds of x 10, y 20, width 30, height 40 and a 20 by 10 label.
            // Centred, the label is at 15, 35. Top (1 or 6) moves y to 10 and bottom moves it to
            // 60. Left moves x to -10 and right moves it to 40. Position 7 gives y 50.
            double x = b.getCenterX() - w / 2, y = b.getCenterY() - h / 2;
            switch (position) {
                case 1:
                case 6:
                    y = b.getY() - h;
                    break;
                case 2:
                    x = b.getX() - w;
                    break;
                case 3:
                    y = b.getMaxY();
                    break;
                case 4:
                    x = b.getMaxX();
                    break;
                case 7:
                    y = b.getMaxY() - h;
                    break;
                default:
                    break;
            }
            glyph.setBounds(new Rectangle2D.Double(x, y, w, h));
        }
        return glyph;
    }

    private String labelText(DataPoint point) {
        // With no template the text is empty, so the glyph still exists but shows nothing.
        if (seriesLabel == null) {
            return "";
        }
        Format f = format == null ? new DecimalFormat("#.##") : format;
        String value;
        try {
            // Only the value goes through the format. If the format rejects a Double with
            // IllegalArgumentException, the plain String.valueOf text, such as 3.14159, is used
            // instead.
            value = f.format(new Double(point.getValue()));
        } catch (IllegalArgumentException e) {
            value = String.valueOf(point.getValue());
        }
        // Each placeholder is replaced wherever it occurs. For the template "${Series}: ${Value}
        // (${Percent})" with series Sales, value 3.14159 and percent value 0.256, the text is
        // "Sales: 3.14 (25.6%)". A null category or series name prints as null.
        return seriesLabel.replace("${Category}", String.valueOf(point.getCategoryName()))
                .replace("${Series}", String.valueOf(point.getSeriesName()))
                .replace("${Value}", value)
                .replace("${Percent}", new DecimalFormat("0.##%").format(point.getPercentValue()));
    }

    public void readXML(XMLableReader reader) {
        // Attributes arrive in the call where isAttr is true, and children arrive in later calls.
        // Absent attributes keep their current values.
        if (reader.isAttr()) {
            String v;
            if ((v = reader.getAttr("seriesLabel")) != null) seriesLabel = v;
            if ((v = reader.getAttr("position")) != null) position = Integer.parseInt(v);
            if ((v = reader.getAttr("separation")) != null) separation = v;
        } else if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Format".equals(tag)) {
                format = ReportXMLUtils.readFormat(reader);
            } else if ("TextAttr".equals(tag)) {
                textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(getXMLTag()).attr("seriesLabel", seriesLabel).attr("position", position)
                .attr("separation", separation);
        // writeAttrs runs while the start tag is still open, so an override may only add
        // attributes, not elements.
        writeAttrs(writer);
        ReportXMLUtils.writeFormat(writer, format);
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        writer.end();
    }

    protected String getXMLTag() {
        return XML_TAG;
    }

    protected void writeAttrs(XMLPrintWriter writer) {
    }

    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        DataLabelInfo d = (DataLabelInfo) obj;
        return Equals.equals(d.seriesLabel, seriesLabel) && d.position == position
                && Equals.equals(d.separation, separation) && Equals.equals(d.format, format)
                && Equals.equals(d.textAttr, textAttr);
    }

    public Object clone() throws CloneNotSupportedException {
        // The format and text attributes are cloned so the copy can be changed on its own. The
        // strings stay shared, which is fine because Java strings cannot change.
        DataLabelInfo d = (DataLabelInfo) super.clone();
        if (format != null) {
            d.format = (Format) format.clone();
        }
        if (textAttr != null) {
            d.textAttr = (TextAttr) textAttr.clone();
        }
        return d;
    }
}
