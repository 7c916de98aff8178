/*
 * Builds a range trend chart that shows each series as one vertical bar placed along a single
 * horizontal value axis, with a middle line drawn across the plot. addSeries2Plot turns chart data
 * into one single-point series per data series. createAxisChildren then creates the RangeAxisGlyph
 * from valueAxis, and createAxisBounds lays it out as a thin strip across the vertical middle.
 * createSeriesGlyph uses that glyph to place each bar. readXML and writeXML keep the colours, line
 * style, bar width, axis and axis glyph under a "Plot" element, and clone gives the copy its own
 * axis.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.RangeAxisGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 范围走势图。
 * <p/>
 * 声明所有与范围走势图相关的属性：图表坐标轴，线宽度，线高度，平均线等。
 */
public class RangePlot extends Plot {

    private static final long serialVersionUID = -7011404700170399167L;
    /**
     * Colour and style of the horizontal line drawn through the vertical middle of the plot.
     */
    private Color middleLine2DColor = Color.black;
    private int middlLineStyle = 1;
    /**
     * Passed to the axis glyph as its left colour in createAxisBounds; averageToMaxColor below
     * becomes its right colour.
     */
    private Color minToAverageColor = new Color(0xff, 0x66, 0x66);
    private Color averageToMaxColor = new Color(0x66, 0xff, 0x66);
    private ValueAxis valueAxis;//这个图只有数值轴
    private RangeAxisGlyph rangeAxisGlyph;
    /**
     * Width in pixels of each series bar. Each bar is centred on its value's x position.
     */
    private double seriesWidth = 8;  //8个象素

    public RangePlot() {
        // The plot's only axis is a value axis, set up with fixed position, tick, stroke and grid
        // settings. The main grid colour is cleared.
        setValueAxis(new ValueAxis());

        getValueAxis().setPosition(3);

        ValueAxis valueAxis = getValueAxis();
        valueAxis.setMainGridColor(null);
        valueAxis.setMainGridStyle(0);
        valueAxis.setTickLength(50);
        valueAxis.setSecTickLength(15);
        valueAxis.setTickMarkType(3);
        valueAxis.setSecTickMarkType(3);
        valueAxis.setMainStroke(4);
        valueAxis.setSecStroke(4);

        setBorderStyle(1);
    }

    public void setValueAxis(ValueAxis valueAxis) {
        this.valueAxis = valueAxis;
    }

    public ValueAxis getValueAxis() {
        return this.valueAxis;
    }

    public void setRangeAxisGlyph(RangeAxisGlyph rangeAxisGlyph) {
        this.rangeAxisGlyph = rangeAxisGlyph;
    }

    public RangeAxisGlyph getRangeAxisGlyph() {
        return this.rangeAxisGlyph;
    }

    public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
        // This chart adds no legend entries.
        return new LegendItem[0];
    }

    public void addSeries2Plot(ChartData chartData, PlotGlyph plotGlyph) {
        // Each series gets exactly one data point, taken from category 0; any other categories in
        // the chart data are not shown. createSeriesGlyph relies on this single point.
        for (int i = 0; i < chartData.getSeriesCount(); i++) {
            DataSeries dataSeries = new DataSeries(i);
            dataSeries.setSeriesName(Utils.objectToString(chartData.getSeriesLabel(i)));

            // The series label is used both as the series name and as the point's series name, and
            // the category label comes from category 0.
            DataPoint dataPoint = new DataPoint(0, Utils.objectToString(chartData.getCategoryLabel(0)), Utils.objectToString(chartData.getSeriesLabel(i)), valueAt(chartData, i, 0));
            dataSeries.addDataPoint(dataPoint);

            plotGlyph.addSeries(dataSeries);
        }
    }

    public Insets createOuterIntsets() {
        // Insets are top, left, bottom and right, so the bottom margin is 20 pixels while the
        // other sides are 10.
        return new Insets(10, 10, 20, 10);
    }

    public void setMiddlLineStyle(int middlLineStyle) {
        this.middlLineStyle = middlLineStyle;
    }

    public int getMiddlLineStyle() {
        return this.middlLineStyle;
    }

    public void setSeriesWidth(double seriesWidth) {
        this.seriesWidth = seriesWidth;
    }

    public double getSeriesWidth() {
        return this.seriesWidth;
    }

    public void setMiddleLine2DColor(Color middleLine2DColor) {
        this.middleLine2DColor = middleLine2DColor;
    }

    public Color getMiddleLine2DColor() {
        return this.middleLine2DColor;
    }

    public void setMinToAverageColor(Color minToAverageColor) {
        this.minToAverageColor = minToAverageColor;
    }

    public Color getMinToAverageColor() {
        return this.minToAverageColor;
    }

    public void setAverageToMaxColor(Color averageToMaxColor) {
        this.averageToMaxColor = averageToMaxColor;
    }

    public Color getAverageToMaxColor() {
        return this.averageToMaxColor;
    }

    public void createAxisChildren(PlotGlyph plotGlyph) {
        // Replaces any glyph read from XML with a fresh one built from the current valueAxis.
        setRangeAxisGlyph(new RangeAxisGlyph(valueAxis));
        plotGlyph.addGlyph(getRangeAxisGlyph());
        getRangeAxisGlyph().initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
    }

    public void createAxisBounds(PlotGlyph plotGroup) {
        // Returns early when createAxisChildren has not yet created the axis glyph.
        if (getRangeAxisGlyph() == null) {
            return;
        }
        getRangeAxisGlyph().init(plotGroup.getBounds());

        Rectangle2D bounds = plotGroup.getBounds();
        double h = 10;
        // The axis occupies a 10-pixel-high strip across the full width, starting at the plot's
        // vertical middle; a 400x200 plot gives the strip (0, 100, 400, 10). The axis length is
        // the plot width, while grid lines run the full plot height.
        Rectangle2D axisBounds = new Rectangle2D.Double(0, bounds.getHeight() / 2, bounds.getWidth(), h);
        Point2D.Double origin = new Point2D.Double(0, 0);

        double axisLength = axisBounds.getWidth();
        double axisGridLength = bounds.getHeight();

        getRangeAxisGlyph().setOrigin(origin);
        getRangeAxisGlyph().setBounds(axisBounds);
        getRangeAxisGlyph().setAxisLength(axisLength);
        getRangeAxisGlyph().setAxisGridLength(axisGridLength);
        getRangeAxisGlyph().initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
        getRangeAxisGlyph().setLeftColor(getMinToAverageColor());
        getRangeAxisGlyph().setRightColor(getAverageToMaxColor());
        // A title glyph is set only when the value axis has a title.
        if (getValueAxis().getTitle() != null) {
            getRangeAxisGlyph().setTitleGlyph(getValueAxis().getTitle().createGlyph());
        }
    }

    public void createSeriesGlyph(PlotGlyph plotGlyph) {
        Rectangle2D bound = plotGlyph.getBounds();
        double width = bound.getWidth();
        double height = bound.getHeight();

        // The middle line runs the full width at half the plot height.
        Line2D line = new Line2D.Double(0, height / 2, width,
                height / 2);
        LineGlyph middleLineGlyph = new LineGlyph(line);
        middleLineGlyph.setLineColor(getMiddleLine2DColor());
        middleLineGlyph.setLineStyle(getMiddlLineStyle());
        plotGlyph.addGlyph(middleLineGlyph);


        // The bar height is based on a sixth of the plot height. For a plot 120 high, h is 20, so
        // each bar is 24 high and spans y 46 to 70: it starts 4 pixels above the symmetric band
        // around the middle at 60.
        double h = height / 6;
        for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
            DataSeries series = plotGlyph.getSeries(i);
            // Reads only the first point, which matches the single point that addSeries2Plot
            // creates per series.
            DataPoint point = series.getDataPoint(0);
            // The value is read again from chartData rather than from the point, and the axis
            // glyph turns it into the bar's centre x. With a width of 8 and x = 100, the bar spans
            // 96 to 104.
            Point2D valuePoint = getRangeAxisGlyph().getPoint2D(valueAt(chartData, i, 0));

            Shape shape = new Rectangle2D.Double(valuePoint.getX() - getSeriesWidth() / 2,
                    height / 2 - h / 2 - 4,
                    getSeriesWidth(),
                    h + 4);
            ShapeGlyph rangeGlyph = new ShapeGlyph(shape);

            // Fill, border style and border colour all come from the per-series settings in the
            // data series collection.
            rangeGlyph.setBackground(ColorBackground.getInstance(getDataSeriesCollection().getSeriesColor(i)));
            rangeGlyph.setBorderStyle(getDataSeriesCollection().getBorderLineStyle(i));
            rangeGlyph.setBorderColor(getDataSeriesCollection().getBorderLineColor(i));

            point.setDrawImpl(rangeGlyph);
            rangeGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());
            createDataLabelInfo(point, i);
        }

    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // The tag checks are independent ifs, but each node has a single tag name, so at most
            // one branch runs.
            if ("Axis".equals(tagName)) {
                String className = reader.getAttr("class");
                if (className != null && className.endsWith(".ValueAxis")) {
                    this.valueAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
                }
            }

            if ("MiddleLine".equals(tagName)) {
                String color = reader.getAttr("color");
                if (color != null) {
                    // The colour is read as a packed ARGB integer with its alpha kept, matching
                    // the getRGB values written by writeXML. Text that is not an integer makes
                    // Integer.parseInt throw a NumberFormatException.
                    this.setMiddleLine2DColor(new Color(Integer.parseInt(color), true));
                }
                String style = reader.getAttr("style");
                if (style != null) {
                    this.setMiddlLineStyle(Integer.valueOf(style).intValue());
                }
            }

            if ("MinColor".equals(tagName)) {
                String minColor = reader.getAttr("color");
                if (minColor != null) {
                    this.setMinToAverageColor(new Color(Integer.parseInt(minColor), true));
                }
            }

            if ("MaxColor".equals(tagName)) {
                String maxColor = reader.getAttr("color");
                if (maxColor != null) {
                    this.setAverageToMaxColor(new Color(Integer.parseInt(maxColor), true));
                }
            }

            if ("SeriesWidth".equals(tagName)) {
                String seriesWidth = reader.getAttr("value");
                if (seriesWidth != null) {
                    this.setSeriesWidth(Double.valueOf(seriesWidth).doubleValue());
                }
            }

            if ("RangeAxisGlyph".equals(tagName)) {
                // A glyph read here is replaced once createAxisChildren runs, because that method
                // always builds a new one.
                this.rangeAxisGlyph = (RangeAxisGlyph) reader.readXMLObject(new RangeAxisGlyph());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Plot");
        super.writeXML(writer);
        // All three colours must be non-null here, since getRGB is called on each of them.
        // Elements are written in the same names that readXML expects, and all are nested in the
        // "Plot" element that the final end() closes.
        writer.startTAG("MiddleLine").
                attr("color", this.getMiddleLine2DColor().getRGB()).
                attr("style", this.getMiddlLineStyle()).
                end();
        writer.startTAG("MinColor").
                attr("color", this.getMinToAverageColor().getRGB()).
                end();
        writer.startTAG("MaxColor").
                attr("color", this.getAverageToMaxColor().getRGB()).
                end();
        writer.startTAG("SeriesWidth").
                attr("value", this.getSeriesWidth()).
                end();
        // The axis and the axis glyph are written only when set, so readXML leaves them unchanged
        // if they are absent.
        if (valueAxis != null) {
            valueAxis.writeXML(writer);
        }

        if (rangeAxisGlyph != null) {
            rangeAxisGlyph.writeXML(writer);
        }

        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        RangePlot rangePlot = (RangePlot) super.clone();
        // Gives the copy its own value axis, so axis changes on one plot do not affect the other.
        // Every other field keeps whatever super.clone produced.
        if (valueAxis != null) {
            rangePlot.valueAxis = (ValueAxis) valueAxis.clone();
        }

        return rangePlot;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RangePlot)) {
            return false;
        }

        RangePlot rp = (RangePlot) o;
        if (!super.equals(rp)) {
            return false;
        }
        if (!Equals.equals(rp.getAverageToMaxColor(), this.getAverageToMaxColor())) {
            return false;
        }
        if (!Equals.equals(rp.getMinToAverageColor(), this.getMinToAverageColor())) {
            return false;
        }
        if (!Equals.equals(rp.getMiddleLine2DColor(), this.getMiddleLine2DColor())) {
            return false;
        }
        if (rp.getMiddlLineStyle() != this.getMiddlLineStyle()) {
            return false;
        }
        // Bar widths are compared exactly as doubles, so widths that differ only by rounding count
        // as different.
        if (rp.getSeriesWidth() != this.getSeriesWidth()) {
            return false;
        }

        if (!Equals.equals(rp.getValueAxis(), this.getValueAxis())) {
            return false;
        }

        if (!Equals.equals(rp.getRangeAxisGlyph(), this.getRangeAxisGlyph())) {
            return false;
        }
        return true;
    }

}
