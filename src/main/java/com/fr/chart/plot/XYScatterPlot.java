/*
 * Lays out and draws an XY scatter chart. Two ValueAxis models describe the axes, and on each
 * layout their ValueAxisGlyph counterparts turn category labels and point values into screen
 * coordinates. The plot glyph drives the calls in order: createAxisChildren builds the axis glyphs
 * and ranges, createAxisBounds sizes them, and createSeriesGlyph places markers, shapes and
 * optional lines using the glyphs the earlier steps stored. The axes and the two flags persist
 * through readXML and writeXML and take part in clone and equals.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.Insets;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Points placed by two value axes: the x of a point is its category label read as a number (the
 * category's number, from 1, when it is none), the y its value. Series are joined by a line in
 * the order of x when showLine.
 */
public class XYScatterPlot extends Plot {

    private static final long serialVersionUID = -4383232622474917436L;

    private ValueAxis xAxis;
    private ValueAxis yAxis;
    /**
     * These transient glyphs stay null until createAxisChildren runs, so createAxisBounds and
     * createSeriesGlyph must come after it, including on a deserialized plot.
     */
    private transient ValueAxisGlyph xAxisGlyph;
    private transient ValueAxisGlyph yAxisGlyph;
    private boolean showMarker = true;
    private boolean showLine = false;

    public XYScatterPlot() {
        xAxis = new ValueAxis();
        // The x axis gets its own position and main grid style here; the y axis keeps the
        // ValueAxis defaults.
        xAxis.setPosition(3);
        xAxis.setMainGridStyle(0);
        yAxis = new ValueAxis();
    }

    public ValueAxis getXAxis() {
        return xAxis;
    }

    public void setXAxis(ValueAxis xAxis) {
        this.xAxis = xAxis;
    }

    public ValueAxis getYAxis() {
        return yAxis;
    }

    public void setYAxis(ValueAxis yAxis) {
        this.yAxis = yAxis;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    protected boolean showLine() {
        return showLine;
    }

    protected boolean showMarker() {
        return showMarker;
    }

    public Insets createOuterIntsets() {
        return new Insets(10, 20, 20, 20);
    }

    /**
     * The x of the category.
     */
    static double xValue(ChartData data, int category) {
        // A null label becomes the text "null" and falls back like any other unparsable text;
        // surrounding spaces are trimmed, so " 2.5 " gives 2.5.
        Object label = data.getCategoryLabel(category);
        if (label instanceof Number) {
            return ((Number) label).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(label).trim());
        } catch (NumberFormatException e) {
            return category + 1;
        }
    }

    public void createAxisChildren(PlotGlyph glyph) {
        xAxisGlyph = new ValueAxisGlyph(xAxis);
        yAxisGlyph = new ValueAxisGlyph(yAxis);
        glyph.addGlyph(xAxisGlyph);
        glyph.addGlyph(yAxisGlyph);
        // Ranges are set once both glyphs exist and before the label widths are measured, so the
        // widths are taken over the ranges just set.
        initRanges();
        xAxisGlyph.setAxisLabelWidth(xAxisGlyph.getMaxLabelWidth(xAxisGlyph));
        yAxisGlyph.setAxisLabelWidth(yAxisGlyph.getMaxLabelWidth(yAxisGlyph));
    }

    private void initRanges() {
        // Both bounds start at 0, so the x range always takes in zero, and with no categories it
        // stays 0 to 0.
        double min = 0, max = 0;
        for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
            min = Math.min(min, xValue(chartData, i));
            max = Math.max(max, xValue(chartData, i));
        }
        // Scaling by 1.1 pushes each end away from zero: x values 2 and 8 give 0 to 8.8, and
        // values -4 and 5 give -4.4 to 5.5.
        xAxisGlyph.initMinMaxValue(min * 1.1, max * 1.1);
        yAxisGlyph.initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
    }

    public void createAxisBounds(PlotGlyph glyph) {
        xAxisGlyph.init(glyph.getBounds());
        // Each axis glyph first gets the whole plot bounds, then refreshBounds adjusts it with the
        // label width found in createAxisChildren.
        refreshBounds(xAxisGlyph, xAxisGlyph.getAxisLabelWidth());
        yAxisGlyph.init(glyph.getBounds());
        refreshBounds(yAxisGlyph, yAxisGlyph.getAxisLabelWidth());
        // The ranges are applied again once the bounds are final.
        initRanges();
    }

    public void createSeriesGlyph(PlotGlyph glyph) {
        for (int i = 0; i < glyph.getSeriesSize(); i++) {
            DataSeries series = glyph.getSeries(i);
            int n = series.getDataPointCount();
            double[][] points = new double[n][];
            for (int j = 0; j < n; j++) {
                DataPoint point = series.getDataPoint(j);
                // getPoint2D gives a position within the axis glyph, so the glyph's own origin is
                // added to reach plot coordinates.
                double x = xAxisGlyph.getBounds().getX() + xAxisGlyph.getPoint2D(xValue(chartData, point.getIndex())).getX();
                double y = yAxisGlyph.getBounds().getY() + yAxisGlyph.getPoint2D(point.getValue()).getY();
                points[j] = new double[]{x, y};
                // Markers are 10 by 10 boxes centred on the point; without markers the point still
                // gets a 10 by 10 rectangle there, set before createDataLabelInfo runs.
                if (showMarker) {
                    MarkerGlyph marker = new MarkerGlyph(getDataSeriesCollection().getMarker(i),
                            getDataSeriesCollection().getSeriesColor(i), x - 5, y - 5, 10, 10);
                    marker.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                    point.setDrawImpl(marker);
                } else {
                    point.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
                }
                createDataLabelInfo(point, i);
            }
            // Sorting reorders only the local coordinate array, after the markers are placed, so
            // the line runs left to right in screen x while the data points keep their order. The
            // n > 0 test guards the read of points[0]; a single point yields a path holding only
            // its start.
            if (showLine && n > 0) {
                Arrays.sort(points, new Comparator() {
                    public int compare(Object a, Object b) {
                        return Double.compare(((double[]) a)[0], ((double[]) b)[0]);
                    }
                });
                GeneralPath path = new GeneralPath();
                path.moveTo((float) points[0][0], (float) points[0][1]);
                for (int j = 1; j < n; j++) {
                    path.lineTo((float) points[j][0], (float) points[j][1]);
                }
                FoldLine line = new FoldLine(path, getDataSeriesCollection().getSeriesColor(i),
                        getDataSeriesCollection().getSeriesLineStyle(i));
                line.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                series.setDrawImpl(line);
            }
        }
    }

    /**
     * Writes the axis inside an element of the tag.
     */
    static void writeAxis(XMLPrintWriter writer, String tag, Axis axis) {
        // A null axis writes nothing, so on reading the field keeps its constructor default.
        if (axis != null) {
            writer.startTAG(tag);
            axis.writeXML(writer);
            writer.end();
        }
    }

    /**
     * Reads the value axis of the element the reader stands on.
     */
    static ValueAxis readAxis(XMLableReader reader) {
        // A one-element array carries the result out of the anonymous reader, which can only use
        // final locals. It stays null when no child has Axis.XML_TAG, and the last such child
        // wins.
        final ValueAxis[] axis = new ValueAxis[1];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (r.isChildNode() && Axis.XML_TAG.equals(r.getTagName())) {
                    axis[0] = (ValueAxis) r.readXMLObject(new ValueAxis());
                }
            }
        });
        return axis[0];
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("XYAttr".equals(tag)) {
                // Boolean.valueOf gives false for a missing or non-true attribute, so a missing
                // showMarker turns markers off despite the true default.
                showMarker = Boolean.valueOf(reader.getAttr("showMarker")).booleanValue();
                showLine = Boolean.valueOf(reader.getAttr("showLine")).booleanValue();
            } else if ("XAxis".equals(tag)) {
                xAxis = readAxis(reader);
            } else if ("YAxis".equals(tag)) {
                yAxis = readAxis(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("XYAttr").attr("showMarker", showMarker).attr("showLine", showLine).end();
        writeAxis(writer, "XAxis", xAxis);
        writeAxis(writer, "YAxis", yAxis);
        writer.end();
    }

    public boolean match4GUI(Plot plot) {
        // Beyond the superclass, only the two flags are compared; axis settings take no part here,
        // unlike equals.
        return super.match4GUI(plot) && ((XYScatterPlot) plot).showMarker == showMarker
                && ((XYScatterPlot) plot).showLine == showLine;
    }

    public Object clone() throws CloneNotSupportedException {
        XYScatterPlot plot = (XYScatterPlot) super.clone();
        // The axes are cloned so that editing the copy's axes leaves this plot's untouched.
        plot.xAxis = xAxis == null ? null : (ValueAxis) xAxis.clone();
        plot.yAxis = yAxis == null ? null : (ValueAxis) yAxis.clone();
        return plot;
    }

    public boolean equals(Object obj) {
        return obj instanceof XYScatterPlot && super.equals(obj) && ((XYScatterPlot) obj).showMarker == showMarker
                && ((XYScatterPlot) obj).showLine == showLine && Equals.equals(((XYScatterPlot) obj).xAxis, xAxis)
                && Equals.equals(((XYScatterPlot) obj).yAxis, yAxis);
    }
}
