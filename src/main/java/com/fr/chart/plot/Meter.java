/*
 * Draws a dial gauge for a single value inside its bounds, with layout and colours taken from a
 * MeterStyle. draw translates to the bounds, places the title and sizes the dial to the space left
 * below it. It then paints the face, the interval bands, the ticks with labels, the value text and
 * the needle, in that order, so later parts overlap earlier ones. angleOf maps a value to a dial
 * angle and at turns an angle and a radius into a point, and the bands, ticks and needle all use
 * both. The value, title and style round-trip through XML.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.core.glyph.TextGlyph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * A dial showing one value: the title at the top (its bounds relative to the meter), under it
 * the dial of the style sweeping the meter angle clockwise from the start value to the end
 * value, centred on the top. Coloured bands mark the intervals, ticks and their labels every
 * tick size, and the needle points at the value.
 */
public class Meter extends RectangleGlyph {

    private static final long serialVersionUID = -4006656046155606217L;

    public static final String XML_TAG = "Meter";

    private TextGlyph title;
    private double value;
    private MeterStyle meterStyle;

    public Meter() {
    }

    public Meter(TextGlyph title, double value, MeterStyle meterStyle) {
        this.title = title;
        this.value = value;
        this.meterStyle = meterStyle;
    }

    /**
     * Clamps v into the range from start to end and maps it linearly to degrees counter-clockwise
     * from the positive x axis. Example: with start 0, end 100 and meter angle 180, 0 maps to 180
     * (left), 50 to 90 (top) and 100 to 0 (right). A zero or reversed range maps every value to
     * the start angle, because the clamp then returns the start value.
     */
    private double angleOf(double v) {
        MeterStyle s = meterStyle;
        double range = s.getEndValue() - s.getStartValue();
        double f = range == 0 ? 0 : (Math.max(s.getStartValue(), Math.min(s.getEndValue(), v)) - s.getStartValue()) / range;
        return 90 + s.getMeterAngle() / 2.0 - f * s.getMeterAngle();
    }

    /**
     * Converts polar coordinates around (cx, cy) to a screen point. The sine is subtracted because
     * screen y grows downward, so angle 90 lies straight above the centre.
     */
    private static Point2D at(double cx, double cy, double r, double angle) {
        double a = Math.toRadians(angle);
        return new Point2D.Double(cx + r * Math.cos(a), cy - r * Math.sin(a));
    }

    public void draw(Graphics g) {
        Rectangle2D b = getBounds();
        if (b == null || meterStyle == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();
        // Everything from here on is relative to the meter's top left corner, including the
        // title's bounds. At the end the translation is undone and the caller's paint and stroke
        // are restored.
        g2d.translate(b.getX(), b.getY());
        double top = 0;
        if (title != null) {
            title.draw(g2d);
            // top is where the dial area starts; a title without bounds takes no room.
            top = title.getBounds() == null ? 0 : title.getBounds().getMaxY();
        }
        // The radius fits the smaller of the width and the height left below the title, minus a
        // 4-pixel margin, and is never negative. Bounds of 200 by 240 with a title ending at 40
        // give r = 200 / 2 - 4 = 96, centred at (100, 140).
        double r = Math.max(0, Math.min(b.getWidth(), b.getHeight() - top) / 2 - 4);
        double cx = b.getWidth() / 2, cy = top + (b.getHeight() - top) / 2;
        // Arc2D measures degrees counter-clockwise, so the negative sweep runs clockwise from the
        // start angle, matching angleOf.
        double start = 90 + meterStyle.getMeterAngle() / 2.0, sweep = -meterStyle.getMeterAngle();
        // the dial
        Shape dial;
        // PIE and CHORD limit the face to the sweep; any other dial shape fills a full circle.
        if (MeterStyle.PIE.equals(meterStyle.getDialShape())) {
            dial = new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, start, sweep, Arc2D.PIE);
        } else if (MeterStyle.CHORD.equals(meterStyle.getDialShape())) {
            dial = new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, start, sweep, Arc2D.CHORD);
        } else {
            dial = new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
        }
        if (meterStyle.getDialBackgroudColor() != null) {
            g2d.setPaint(meterStyle.getDialBackgroudColor());
            g2d.fill(dial);
        }
        // the intervals: bands along the rim
        double band = Math.max(2, r * 0.12);
        g2d.setStroke(new BasicStroke((float) band, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        double ri = r - MeterStyle.DEFAULT_BORDER_SIZE - band / 2;
        for (int i = 0; i < meterStyle.getIntervalCount(); i++) {
            MeterInterval in = meterStyle.getInterval(i);
            if (in.getBackgroundColor() != null) {
                // The extent a2 - a1 is negative when the end value is above the begin value, so
                // the arc runs clockwise. Interval ends outside the dial range are clamped by
                // angleOf, and intervals without a colour are skipped.
                double a1 = angleOf(in.getBeginValue()), a2 = angleOf(in.getEndValue());
                g2d.setPaint(in.getBackgroundColor());
                g2d.draw(new Arc2D.Double(cx - ri, cy - ri, 2 * ri, 2 * ri, a1, a2 - a1, Arc2D.OPEN));
            }
        }
        // ticks and their labels
        g2d.setStroke(new BasicStroke(1f));
        double tick = meterStyle.getTickSize();
        double span = meterStyle.getEndValue() - meterStyle.getStartValue();
        // n counts the whole tick steps in the span; the 1e-9 keeps a rounded quotient such as
        // 9.9999999 from losing the last tick. Start 0, end 100 and tick 10 give n = 10, which is
        // 11 ticks including both ends. Without a positive tick size and span, only the start tick
        // is drawn.
        int n = tick > 0 && span > 0 ? (int) Math.floor(span / tick + 1e-9) : 0;
        // Without a unit format, values show at most two decimals.
        Format f = meterStyle.getUnitFormat() == null ? new DecimalFormat("#.##") : meterStyle.getUnitFormat();
        TextAttr labelAttr = new TextAttr();
        for (int i = 0; i <= n; i++) {
            double v = meterStyle.getStartValue() + i * tick, a = angleOf(v);
            g2d.setPaint(meterStyle.getTickColor() == null ? Color.white : meterStyle.getTickColor());
            // Each tick runs from two band widths inside the rim out to the border, so it crosses
            // the interval band.
            g2d.draw(new Line2D.Double(at(cx, cy, r - band * 2, a), at(cx, cy, r - MeterStyle.DEFAULT_BORDER_SIZE, a)));
            // small dials have no room for the labels
            if (meterStyle.isTickLabelsVisible() && r > 60) {
                TextGlyph label = new TextGlyph(format(f, v), labelAttr);
                Dimension2D d = label.preferredDimension();
                // Labels sit inward of the tick by half of the label's larger side plus 2 pixels,
                // so the centred label box stays clear of the tick.
                Point2D p = at(cx, cy, r - band * 2 - Math.max(d.getWidth(), d.getHeight()) / 2 - 2, a);
                label.setBounds(new Rectangle2D.Double(p.getX() - d.getWidth() / 2, p.getY() - d.getHeight() / 2, d.getWidth(), d.getHeight()));
                label.draw(g2d);
            }
        }
        // the value and units under the centre
        TextGlyph text = new TextGlyph(format(f, value) + (meterStyle.getUnits() == null ? "" : " " + meterStyle.getUnits()), labelAttr);
        Dimension2D d = text.preferredDimension();
        text.setBounds(new Rectangle2D.Double(cx - d.getWidth() / 2, cy + r / 3, d.getWidth(), d.getHeight()));
        text.draw(g2d);
        // the needle
        double a = angleOf(value);
        // The needle is a thin triangle: its tip lies at 85 percent of the radius along the
        // value's angle, and its base lies 6 percent of the radius either side of the centre at
        // right angles. A hub of radius 0.08 r then covers the base.
        Point2D tip = at(cx, cy, r * 0.85, a), left = at(cx, cy, r * 0.06, a + 90), right = at(cx, cy, r * 0.06, a - 90);
        GeneralPath needle = new GeneralPath();
        needle.moveTo((float) tip.getX(), (float) tip.getY());
        needle.lineTo((float) left.getX(), (float) left.getY());
        needle.lineTo((float) right.getX(), (float) right.getY());
        needle.closePath();
        g2d.setPaint(meterStyle.getNeedleColor() == null ? Color.cyan : meterStyle.getNeedleColor());
        g2d.fill(needle);
        g2d.fill(new Ellipse2D.Double(cx - r * 0.08, cy - r * 0.08, r * 0.16, r * 0.16));
        g2d.translate(-b.getX(), -b.getY());
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
    }

    /**
     * Falls back to Double's own text when the format rejects the number; Format.format signals
     * that with IllegalArgumentException.
     */
    private static String format(Format f, double v) {
        try {
            return f.format(new Double(v));
        } catch (IllegalArgumentException e) {
            return String.valueOf(v);
        }
    }

    /**
     * Handles one piece per call, after the superclass: the value attribute, a TextGlyph child as
     * the title, or a MeterStyle child. A missing value attribute keeps the current value.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr() && reader.getAttr("value") != null) {
            value = Double.parseDouble(reader.getAttr("value"));
        } else if (reader.isChildNode()) {
            if (TextGlyph.XML_TAG.equals(reader.getTagName())) {
                title = (TextGlyph) reader.readXMLObject(new TextGlyph());
            } else if (MeterStyle.XML_TAG.equals(reader.getTagName())) {
                meterStyle = (MeterStyle) reader.readXMLObject(new MeterStyle());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The value goes as an attribute on the Meter tag, followed by the superclass content and
        // the optional title and style children, which readXML accepts in any order.
        writer.startTAG(XML_TAG).attr("value", value);
        super.writeXML(writer);
        if (title != null) {
            title.writeXML(writer);
        }
        if (meterStyle != null) {
            meterStyle.writeXML(writer);
        }
        writer.end();
    }

    /**
     * value is compared with ==, so a NaN value never equals itself, and 0.0 equals -0.0.
     */
    public boolean equals(Object obj) {
        return obj instanceof Meter && super.equals(obj) && ((Meter) obj).value == value
                && Equals.equals(((Meter) obj).title, title) && Equals.equals(((Meter) obj).meterStyle, meterStyle);
    }
}
