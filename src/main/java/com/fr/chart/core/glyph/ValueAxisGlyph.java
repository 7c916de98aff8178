/*
 * Scales and paints a straight value axis. initMinMaxValue fixes minValue, maxValue, the main step
 * unit and the minor step smallunit, and calculateUnit turns them into unitLen, the pixels per
 * main step along axisLength. tickValues lists the values from minValue in a given step, and grid,
 * tick, label and alert drawing all work from those lists; drawAxisGrid and drawAxisLine are
 * separate passes over the same ticks. writeXML stores the range and axis, with writeContent as
 * the hook where subclasses add their own element.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * A value axis in a plot. initMinMaxValue scales it: a round step (1, 2 or 5 times a power of
 * ten) giving about five steps, and the range widened to whole steps, unless the ValueAxis fixes
 * the minimum, maximum or step.
 */
public class ValueAxisGlyph extends AxisGlyph {

    private static final long serialVersionUID = -2964447225838007104L;

    public static final String XML_TAG = "ValueAxisGlyph";

    /**
     * Lower end of the axis; with maxValue it holds its final value only after initMinMaxValue or
     * readXML.
     */
    protected double minValue = 0;
    protected double maxValue = 1;

    public ValueAxisGlyph() {
    }

    public ValueAxisGlyph(ValueAxis valueAxis) {
        super(valueAxis);
    }

    /**
     * Sets the range of the axis from the smallest and largest value to show.
     */
    public void initMinMaxValue(double min, double max) {
        // An axis of another type is scaled with the defaults of a new ValueAxis.
        ValueAxis va = getAxis() instanceof ValueAxis ? (ValueAxis) getAxis() : new ValueAxis();
        if (va.isCustomMinValue()) {
            min = va.getMinValue();
        }
        if (va.isCustomMaxValue()) {
            max = va.getMaxValue();
        }
        // An empty or inverted range is widened: min 0 gives max 1, min 50 gives max 100, min −4
        // gives max 0. This also keeps the value given to roundUnit positive.
        if (max <= min) {
            max = min + (min == 0 ? 1 : Math.abs(min));
        }
        // Without a positive custom step, about five steps: min 3 and max 87 give 16.8, rounded to
        // 20.
        unit = va.isCustomMainUnit() && va.getMainUnit() > 0 ? va.getMainUnit() : roundUnit((max - min) / 5);
        // Free ends move out to whole steps: 3 becomes 0 and 87 becomes 100. The 1e-9 keeps a
        // value already on a step, such as 100 / 20, from moving one step further through rounding
        // error.
        minValue = va.isCustomMinValue() ? min : Math.floor(min / unit + 1e-9) * unit;
        maxValue = va.isCustomMaxValue() ? max : Math.ceil(max / unit - 1e-9) * unit;
        // A custom end can undo the order, as when a custom min lies above the rounded max; one
        // step above the min then restores a non-empty range.
        if (maxValue <= minValue) {
            maxValue = minValue + unit;
        }
        // The minor step is a fifth of the main one: 20 gives 4.
        smallunit = unit / 5;
        // Last, so unitLen reflects the final range and step.
        calculateUnit();
    }

    private static double roundUnit(double raw) {
        // The mantissa between 1 and 10 is rounded up to 1, 2, 5 or 10: 16.8 gives power 10, f
        // 1.68, step 20; 0.3 gives power 0.1, f 3, step 0.5.
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / power;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power;
    }

    public void calculateUnit() {
        // Pixels per main step: axisLength 250 over range 0 to 100 with unit 20 gives 50. An empty
        // range or a non-positive step gives 0.
        unitLen = maxValue > minValue && unit > 0 ? axisLength * unit / (maxValue - minValue) : 0;
    }

    protected double getStartValue() {
        return minValue;
    }

    /**
     * Where the other axis crosses: at 0 when the range holds it, else at the nearer end.
     */
    public double getCrossValue() {
        // Range 20 to 100 gives 20, −50 to −10 gives −10, −20 to 80 gives 0.
        return minValue > 0 ? minValue : maxValue < 0 ? maxValue : 0;
    }

    /**
     * The values of the main ticks, from the minimum to the maximum.
     */
    protected double[] tickValues(double step) {
        // Number of whole steps, with the same 1e-9 tolerance; a non-positive step yields only
        // minValue. Range 0 to 100 in steps of 20 gives 6 values; with a custom max of 90 the last
        // value is 80.
        int n = step <= 0 ? 0 : (int) Math.floor((maxValue - minValue) / step + 1e-9);
        double[] values = new double[n + 1];
        for (int i = 0; i <= n; i++) {
            // Computed as min plus i steps rather than a running sum, so rounding error does not
            // build up.
            values[i] = minValue + i * step;
        }
        return values;
    }

    protected String format(double value) {
        Format f = getAxis().getFormat();
        // Residue near zero, such as −1e-17 left by the tick arithmetic, is snapped to 0 so it
        // does not print as −0.
        if (Math.abs(value) < unit * 1e-9) {
            value = 0;
        }
        try {
            // With no axis format, digits are grouped with at most four decimals; a format that
            // rejects a Double falls back to String.valueOf.
            return (f == null ? new DecimalFormat("#,##0.####") : f).format(new Double(value));
        } catch (IllegalArgumentException e) {
            return String.valueOf(value);
        }
    }

    protected String[] getLabelTexts() {
        double[] values = tickValues(unit);
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = format(values[i]);
        }
        return texts;
    }

    protected Line2D[] getGridLine(double value) {
        Point2D p = getPoint2DForSelf(value);
        double len = getAxisGridLength();
        // The grid line runs from the tick point for getAxisGridLength: to the right for position
        // 2, to the left for 4, downward for 1 and upward otherwise.
        switch (getAxis().getPosition()) {
            case 2:
                return new Line2D[]{new Line2D.Double(p.getX(), p.getY(), p.getX() + len, p.getY())};
            case 4:
                return new Line2D[]{new Line2D.Double(p.getX() - len, p.getY(), p.getX(), p.getY())};
            case 1:
                return new Line2D[]{new Line2D.Double(p.getX(), p.getY() + len, p.getX(), p.getY())};
            default:
                return new Line2D[]{new Line2D.Double(p.getX(), p.getY() - len, p.getX(), p.getY())};
        }
    }

    protected void drawAxisGrid(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Axis axis = getAxis();
        double[] minor = tickValues(smallunit), main = tickValues(unit);
        // Index 0 is skipped in both loops, so no grid line is drawn at minValue; the minor grid
        // is skipped entirely when its style is LINE_NONE.
        for (int i = 1; i < minor.length && axis.getSecondGridStyle() != GraphHelper.LINE_NONE; i++) {
            drawLines(g2d, getGridLine(minor[i]), axis.getSecondGridStyle(), axis.getSecondGridColor());
        }
        for (int i = 1; i < main.length; i++) {
            drawLines(g2d, getGridLine(main[i]), axis.getMainGridStyle(), axis.getMainGridColor());
        }
        // Alert lines come after the grids so they are painted over them.
        if (axis instanceof ValueAxis) {
            drawAlert(g2d, ((ValueAxis) axis).getStartAlertValue());
            drawAlert(g2d, ((ValueAxis) axis).getEndAlertValue());
        }
    }

    private void drawAlert(Graphics2D g2d, Object value) {
        // Only numbers and numeric strings mark a line, and only inside the range; any other value
        // is ignored.
        if (value instanceof Number || value instanceof String) {
            try {
                double v = Double.parseDouble(value.toString());
                if (v >= minValue && v <= maxValue) {
                    drawLines(g2d, getGridLine(v), 1, ChartCoreConstants.ALERTATION_COLOR);
                }
            } catch (NumberFormatException e) {
                // a text that is no number marks nothing
            }
        }
    }

    protected void drawAxisLine(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Axis axis = getAxis();
        drawLines(g2d, new Line2D[]{new Line2D.Double(getPoint2DForSelf(minValue), getPoint2DForSelf(maxValue))},
                axis.getLineStyle(), axis.getLineColor());
        // Minor ticks need a non-zero length, stroke and mark type, and are drawn before the main
        // ticks so these lie on top.
        if (axis.getSecTickLength() != 0 && axis.getSecStroke() != 0 && axis.getSecTickMarkType() != 0) {
            BasicStroke ss = new BasicStroke(axis.getSecStroke());
            double[] minor = tickValues(smallunit);
            for (int i = 0; i < minor.length; i++) {
                drawTickLine(g, getTickLine(minor[i], axis.getSecTickLength(), axis.getSecTickMarkType()), ss);
            }
        }
        double[] main = tickValues(unit);
        BasicStroke ms = new BasicStroke(axis.getMainStroke());
        for (int i = 0; i < main.length; i++) {
            if (axis.getTickLength() != 0 && axis.getMainStroke() != 0 && axis.getTickMarkType() != 0) {
                drawTickLine(g, getTickLine(main[i], axis.getTickLength(), axis.getTickMarkType()), ms);
            }
            // A label number of −1 labels every main tick, any other only the first ones: 3 labels
            // ticks 0, 1 and 2. Staggering passes 1 for every odd tick so alternate labels can be
            // offset.
            if (axis.getLabelNumber() == -1 || i < axis.getLabelNumber()) {
                drawLabelAt(g, getPoint2DForSelf(main[i]), format(main[i]), axis.isStagger() ? i % 2 : 0);
            }
        }
    }

    protected void drawAxisTitle(Graphics g) {
        TextGlyph title = getTitleGlyph();
        if (title != null) {
            // Title bounds are computed again on every draw, just before painting.
            title.setBounds(calculatorTitleBounds(title));
            title.draw(g);
        }
    }

    protected String getXMLTag() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("ValueAttr".equals(tag)) {
                // Both attributes must be present and numeric, as writeXML writes them.
                minValue = Double.parseDouble(reader.getAttr("min"));
                maxValue = Double.parseDouble(reader.getAttr("max"));
            } else if (Axis.XML_TAG.equals(tag)) {
                Object a = ReportXMLUtils.readXMLable(reader);
                if (a instanceof Axis) {
                    setAxis((Axis) a);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The tag comes from getXMLTag so subclasses reuse this writer; writeContent runs last
        // inside the element, so their extra children follow the range and axis.
        writer.startTAG(getXMLTag());
        super.writeXML(writer);
        writer.startTAG("ValueAttr").attr("min", minValue).attr("max", maxValue).end();
        if (getAxis() != null) {
            getAxis().writeXML(writer);
        }
        writeContent(writer);
        writer.end();
    }

    protected void writeContent(XMLPrintWriter writer) {
    }

    public boolean equals(Object obj) {
        // Compares the range and axis only; unit and smallunit are not compared.
        return obj instanceof ValueAxisGlyph && super.equals(obj) && ((ValueAxisGlyph) obj).minValue == minValue
                && ((ValueAxisGlyph) obj).maxValue == maxValue
                && Equals.equals(((ValueAxisGlyph) obj).getAxis(), getAxis());
    }
}
