/*
 * Paints a value axis over a two-colour band. draw computes the x of the minimum, the midpoint and
 * the maximum of the range, fills from the first to the second in leftColor and from the second to
 * the third in rightColor over the full height of the bounds, then lets ValueAxisGlyph paint the
 * axis on top. The colours are stored as ARGB integers in a RangeAttr element, written through the
 * writeContent hook, read back in readXML, and compared in equals.
 */
package com.fr.chart.core.glyph;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * The value axis of a range chart: a band across the plot, coloured from the minimum to the
 * middle of the range in the left colour and from there to the maximum in the right colour.
 */
public class RangeAxisGlyph extends ValueAxisGlyph {

    private static final long serialVersionUID = 5212581318693426722L;

    public static final String XML_TAG = "RangeAxisGlyph";

    /**
     * Null leaves the left half unfilled; set by setLeftColor or readXML.
     */
    private Color leftColor;
    private Color rightColor;

    public RangeAxisGlyph() {
    }

    public RangeAxisGlyph(ValueAxis valueAxis) {
        super(valueAxis);
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        // The band splits at the arithmetic middle of the range: 0 to 100 gives average 50.
        double average = (minValue + maxValue) / 2, y = getBounds().getY(), h = getBounds().getHeight();
        // The bounds' x is added to getPoint2D's x, so that x is taken as relative to the bounds.
        double x0 = getBounds().getX() + getPoint2D(minValue).getX(), x1 = getBounds().getX() + getPoint2D(average).getX();
        double x2 = getBounds().getX() + getPoint2D(maxValue).getX();
        if (leftColor != null) {
            g2d.setPaint(leftColor);
            g2d.fill(new Rectangle2D.Double(x0, y, x1 - x0, h));
        }
        if (rightColor != null) {
            g2d.setPaint(rightColor);
            g2d.fill(new Rectangle2D.Double(x1, y, x2 - x1, h));
        }
        // Paint is restored before the axis is drawn so the band colour does not carry into it.
        g2d.setPaint(oldPaint);
        // Drawn after the fills so the axis, grid and labels lie over the band.
        super.draw(g);
    }

    protected String getXMLTag() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "RangeAttr".equals(reader.getTagName())) {
            String v;
            if ((v = reader.getAttr("left")) != null) {
                // The true flag keeps the alpha byte that getRGB wrote, so transparency survives a
                // round trip; a non-numeric attribute throws NumberFormatException.
                leftColor = new Color(Integer.parseInt(v), true);
            }
            if ((v = reader.getAttr("right")) != null) {
                rightColor = new Color(Integer.parseInt(v), true);
            }
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        // Called by ValueAxisGlyph.writeXML after the range and axis; the element is written even
        // when both colours are null.
        writer.startTAG("RangeAttr");
        if (leftColor != null) {
            writer.attr("left", leftColor.getRGB());
        }
        if (rightColor != null) {
            writer.attr("right", rightColor.getRGB());
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof RangeAxisGlyph && super.equals(obj) && Equals.equals(((RangeAxisGlyph) obj).leftColor, leftColor)
                && Equals.equals(((RangeAxisGlyph) obj).rightColor, rightColor);
    }
}
