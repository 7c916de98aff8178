/*
 * Lays out and draws a stock chart over a category axis with one category per day, a price axis
 * and, for styles 2 and 3, a volume axis. createAxisChildren builds the transient axis glyphs and
 * fits their ranges to the data. createAxisBounds sizes the glyphs to the plot and fits the ranges
 * again. createSeriesGlyph turns each day into a volume bar, a high-low line, and either a candle
 * box or a close tick. The later two methods read the glyphs built by createAxisChildren, so it
 * must run first.
 */
package com.fr.chart.plot;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartDataModel;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A price chart. The series are, in order: the volume (styles 2 and 3), the opening price
 * (styles 1 and 3), the high, the low and the closing price; the categories are the days.
 * Each day shows a line from high to low, and either a box from the opening to the closing price
 * (filled with the up background when the price rose, else the down one) or a tick at the closing
 * price. Volumes are bars on their own axis on the right.
 */
public class StockPlot extends Plot {

    private static final long serialVersionUID = -3127066590574463021L;

    /**
     * The style fixes the series positions: 0 has high, low and close; 1 adds the opening price in
     * front; 2 puts the volume at index 0; 3 has both. With volume, the price series start at
     * index 1.
     */
    private int stockStyle;
    private CategoryAxis categoryAxis = new CategoryAxis();
    private ValueAxis priceAxis = new ValueAxis();
    /**
     * Created only by the constructor for styles with volume, and otherwise null unless readXML
     * sets it.
     */
    private ValueAxis volumeAxis;
    private Background upBarBackground = ColorBackground.getInstance(Color.white);
    private Background downBarBackground = ColorBackground.getInstance(Color.black);
    private Color upBarBorderLineColor = Color.black;
    private int upBarBorderLineStyle = 1;
    private Color downBarBorderLineColor = Color.black;
    private int downBarBorderLineStyle = 1;
    private Color highLowLineColor = Color.black;
    private int highLowLineStyle = 1;

    /**
     * Rebuilt for each drawing by createAxisChildren and left out of serialization.
     */
    private transient CategoryAxisGlyph categoryAxisGlyph;
    private transient ValueAxisGlyph priceAxisGlyph;
    private transient ValueAxisGlyph volumeAxisGlyph;

    public StockPlot() {
        this(0);
    }

    public StockPlot(int stockStyle) {
        // The style must be stored before hasVolume and the chart data lookup, because both depend
        // on it.
        this.stockStyle = stockStyle;
        if (hasVolume()) {
            volumeAxis = new ValueAxis();
            volumeAxis.setPosition(4);
            volumeAxis.setMainGridStyle(0);
        }
        // the sample data set by Plot() could not know the style yet
        setChartData(ChartDataModel.getChartData(this));
    }

    public int getStockStyle() {
        return stockStyle;
    }

    private boolean hasVolume() {
        return stockStyle == 2 || stockStyle == 3;
    }

    private boolean hasOpen() {
        return stockStyle == 1 || stockStyle == 3;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public ValueAxis getPriceAxis() {
        return priceAxis;
    }

    public ValueAxis getVolumeAxis() {
        return volumeAxis;
    }

    public Background getUpBarBackground() {
        return upBarBackground;
    }

    public void setUpBarBackground(Background upBarBackground) {
        this.upBarBackground = upBarBackground;
    }

    public Background getDownBarBackground() {
        return downBarBackground;
    }

    public void setDownBarBackground(Background downBarBackground) {
        this.downBarBackground = downBarBackground;
    }

    public Color getUpBarBorderLineColor() {
        return upBarBorderLineColor;
    }

    public void setUpBarBorderLineColor(Color color) {
        this.upBarBorderLineColor = color;
    }

    public int getUpBarBorderLineStyle() {
        return upBarBorderLineStyle;
    }

    public void setUpBarBorderLineStyle(int style) {
        this.upBarBorderLineStyle = style;
    }

    public Color getDownBarBorderLineColor() {
        return downBarBorderLineColor;
    }

    public void setDownBarBorderLineColor(Color color) {
        this.downBarBorderLineColor = color;
    }

    public int getDownBarBorderLineStyle() {
        return downBarBorderLineStyle;
    }

    public void setDownBarBorderLineStyle(int style) {
        this.downBarBorderLineStyle = style;
    }

    public Color getHighLowLineColor() {
        return highLowLineColor;
    }

    public void setHighLowLineColor(Color color) {
        this.highLowLineColor = color;
    }

    public int getHighLowLineStyle() {
        return highLowLineStyle;
    }

    public void setHighLowLineStyle(int style) {
        this.highLowLineStyle = style;
    }

    public Insets createOuterIntsets() {
        return new Insets(10, 20, 20, 20);
    }

    private int firstPriceSeries() {
        return hasVolume() ? 1 : 0;
    }

    /**
     * Missing series and null values read as 0, so data with fewer series than the style needs
     * still lays out, with those values at zero.
     */
    private double value(int series, int category) {
        Number n = series < chartData.getSeriesCount() ? chartData.getValueAt(series, category) : null;
        return n == null ? 0 : n.doubleValue();
    }

    /**
     * Takes the minimum and maximum of every price series over all days and pads each end by 5
     * percent of the spread; the volume axis gets 0 to three times the largest volume. Prices from
     * 90 to 110 give a price axis from 89 to 111, and a peak volume of 500 gives 0 to 1500. With
     * no days or no price series, min stays above max and both become 0.
     */
    private void initRanges() {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, volume = 0;
        for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
            for (int i = firstPriceSeries(); i < chartData.getSeriesCount(); i++) {
                min = Math.min(min, value(i, j));
                max = Math.max(max, value(i, j));
            }
            volume = Math.max(volume, hasVolume() ? value(0, j) : 0);
        }
        if (min > max) {
            min = max = 0;
        }
        double pad = (max - min) * 0.05;
        priceAxisGlyph.initMinMaxValue(min - pad, max + pad);
        if (volumeAxisGlyph != null) {
            // the bars take the lower third of the plot
            volumeAxisGlyph.initMinMaxValue(0, volume * 3);
        }
    }

    /**
     * Creates fresh axis glyphs from the axis settings on each call, adds them to the plot glyph
     * and loads the category labels. The ranges are fitted before the label widths are measured,
     * so the value axes already hold their ranges when they are measured.
     */
    public void createAxisChildren(PlotGlyph glyph) {
        categoryAxisGlyph = new CategoryAxisGlyph(categoryAxis);
        priceAxisGlyph = new ValueAxisGlyph(priceAxis);
        // The volume glyph needs both a volume style and a volume axis, since readXML can change
        // either one independently.
        volumeAxisGlyph = hasVolume() && volumeAxis != null ? new ValueAxisGlyph(volumeAxis) : null;
        glyph.addGlyph(categoryAxisGlyph);
        glyph.addGlyph(priceAxisGlyph);
        categoryAxisGlyph.setCategoryCount(chartData.getCategoryLabelCount());
        for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
            categoryAxisGlyph.addCategoryLabel(chartData.getCategoryLabel(i));
        }
        if (volumeAxisGlyph != null) {
            glyph.addGlyph(volumeAxisGlyph);
        }
        initRanges();
        categoryAxisGlyph.setAxisLabelWidth(categoryAxisGlyph.getMaxLabelWidth(categoryAxisGlyph));
        priceAxisGlyph.setAxisLabelWidth(priceAxisGlyph.getMaxLabelWidth(priceAxisGlyph));
        if (volumeAxisGlyph != null) {
            volumeAxisGlyph.setAxisLabelWidth(volumeAxisGlyph.getMaxLabelWidth(volumeAxisGlyph));
        }
    }

    /**
     * Fits each axis glyph into the plot bounds, trimmed by its label width, and computes the
     * category unit once the category axis has its bounds. It then runs initRanges again on the
     * sized glyphs.
     */
    public void createAxisBounds(PlotGlyph glyph) {
        categoryAxisGlyph.init(glyph.getBounds());
        refreshBounds(categoryAxisGlyph, categoryAxisGlyph.getAxisLabelWidth());
        categoryAxisGlyph.calculateUnit();
        priceAxisGlyph.init(glyph.getBounds());
        refreshBounds(priceAxisGlyph, priceAxisGlyph.getAxisLabelWidth());
        if (volumeAxisGlyph != null) {
            volumeAxisGlyph.init(glyph.getBounds());
            refreshBounds(volumeAxisGlyph, volumeAxisGlyph.getAxisLabelWidth());
        }
        initRanges();
    }

    /**
     * Adds the top of the price axis glyph to the offset the glyph returns for the price, the same
     * way CustomPlot places values.
     */
    private double priceY(double v) {
        return priceAxisGlyph.getBounds().getY() + priceAxisGlyph.getPoint2D(v).getY();
    }

    public void createSeriesGlyph(PlotGlyph glyph) {
        // Style 0 gives high 0, low 1, close 2; style 1 gives open 0, high 1, low 2, close 3;
        // style 2 gives high 1, low 2, close 3; style 3 gives open 1, high 2, low 3, close 4. open
        // is -1 when the style has no opening price.
        int first = firstPriceSeries(), open = hasOpen() ? first : -1;
        int high = first + (hasOpen() ? 1 : 0), low = high + 1, close = low + 1;
        double h = glyph.getBounds().getHeight();
        for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
            double cx = categoryAxisGlyph.getPoint2D(j + 0.5).getX();
            // Boxes and bars are 40 percent of one category's length wide, centred on the middle
            // of the category.
            double bw = categoryAxisGlyph.getUnitLen() * 0.4;
            // Volume bars need only series 0, so they are drawn even when the price series are
            // incomplete.
            if (volumeAxisGlyph != null && glyph.getSeriesSize() > 0) {
                double vy = volumeAxisGlyph.getBounds().getY() + volumeAxisGlyph.getPoint2D(value(0, j)).getY();
                // The bar reaches from the volume's y down to the plot height h, and its height is
                // clamped at 0.
                ShapeGlyph bar = new ShapeGlyph(new Rectangle2D.Double(cx - bw / 2, vy, bw, Math.max(0, h - vy)));
                bar.setBackground(ColorBackground.getInstance(getDataSeriesCollection().getSeriesColor(0)));
                bar.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                setPoint(glyph, 0, j, bar);
            }
            // After the volume bar, the price marks are skipped when the glyph has too few series
            // to reach the close index.
            if (close >= glyph.getSeriesSize()) {
                continue;
            }
            // The high-low line is the drawing of the high series' point; the low series' point
            // only gets a 4 by 4 shape at the low end and nothing drawn of its own.
            LineGlyph highLow = new LineGlyph(new Line2D.Double(cx, priceY(value(high, j)), cx, priceY(value(low, j))));
            highLow.setLineColor(highLowLineColor);
            highLow.setLineStyle(highLowLineStyle);
            setPoint(glyph, high, j, highLow);
            double yLow = priceY(value(low, j));
            glyph.getSeries(low).getDataPoint(j).setShape(new Rectangle2D.Double(cx - 2, yLow - 2, 4, 4));
            double yClose = priceY(value(close, j));
            if (open >= 0) {
                double yOpen = priceY(value(open, j));
                // A day counts as up when the close is at least the open, so an unchanged day uses
                // the up colours.
                boolean up = value(close, j) >= value(open, j);
                // The box starts at the smaller y, which is the higher price, and is at least 1
                // pixel tall, so an unchanged day still shows.
                Rectangle2D box = new Rectangle2D.Double(cx - bw / 2, Math.min(yOpen, yClose), bw, Math.max(1, Math.abs(yOpen - yClose)));
                ShapeGlyph candle = new ShapeGlyph(box);
                candle.setBackground(up ? upBarBackground : downBarBackground);
                candle.setBorderColor(up ? upBarBorderLineColor : downBarBorderLineColor);
                candle.setBorderStyle(up ? upBarBorderLineStyle : downBarBorderLineStyle);
                // The open series' point gets the box only as its shape; the drawn candle belongs
                // to the close series.
                glyph.getSeries(open).getDataPoint(j).setShape(box);
                setPoint(glyph, close, j, candle);
            } else {
                // Without an opening price, the close is a short tick to the right of the high-low
                // line, in the same colour and style.
                LineGlyph tick = new LineGlyph(new Line2D.Double(cx, yClose, cx + bw / 2, yClose));
                tick.setLineColor(highLowLineColor);
                tick.setLineStyle(highLowLineStyle);
                setPoint(glyph, close, j, tick);
            }
        }
    }

    /**
     * Attaches the drawing to the point and creates the point's data label with that series'
     * settings.
     */
    private void setPoint(PlotGlyph glyph, int series, int category, Glyph drawImpl) {
        DataPoint point = glyph.getSeries(series).getDataPoint(category);
        point.setDrawImpl(drawImpl);
        createDataLabelInfo(point, series);
    }

    /**
     * Handles one child element per call, after the superclass. StockAttr carries the style and
     * the border and line settings, UpBar and DownBar each wrap one Background, and the three axis
     * tags replace the axes.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("StockAttr".equals(tag)) {
            String v;
            // The four integer attributes are required, because parseInt throws on a missing one.
            // A missing colour attribute sets that colour to null, which matches writeXML skipping
            // null colours. Changing the style here neither creates nor drops the volume axis.
            stockStyle = Integer.parseInt(reader.getAttr("style"));
            upBarBorderLineStyle = Integer.parseInt(reader.getAttr("upBorderStyle"));
            downBarBorderLineStyle = Integer.parseInt(reader.getAttr("downBorderStyle"));
            highLowLineStyle = Integer.parseInt(reader.getAttr("highLowStyle"));
            upBarBorderLineColor = (v = reader.getAttr("upBorderColor")) == null ? null : new Color(Integer.parseInt(v), true);
            downBarBorderLineColor = (v = reader.getAttr("downBorderColor")) == null ? null : new Color(Integer.parseInt(v), true);
            highLowLineColor = (v = reader.getAttr("highLowColor")) == null ? null : new Color(Integer.parseInt(v), true);
        } else if ("UpBar".equals(tag) || "DownBar".equals(tag)) {
            // The one-slot array lets the anonymous reader pass the background out; if no
            // Background child is found, that bar background becomes null.
            final Background[] bg = new Background[1];
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "Background".equals(r.getTagName())) {
                        bg[0] = BaseXMLUtils.readBackground(r);
                    }
                }
            });
            if ("UpBar".equals(tag)) {
                upBarBackground = bg[0];
            } else {
                downBarBackground = bg[0];
            }
        } else if (Axis.XML_TAG.equals(tag)) {
            // The category axis is stored under Axis.XML_TAG; the price and volume axes use their
            // own wrapper tags through the XYScatterPlot helpers.
            categoryAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
        } else if ("PriceAxis".equals(tag)) {
            priceAxis = XYScatterPlot.readAxis(reader);
        } else if ("VolumeAxis".equals(tag)) {
            volumeAxis = XYScatterPlot.readAxis(reader);
        }
    }

    /**
     * Writes StockAttr, both bar backgrounds, the category axis and the two value axes inside this
     * plot's tag, after the superclass content, which mirrors the tags readXML handles.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("StockAttr").attr("style", stockStyle).attr("upBorderStyle", upBarBorderLineStyle)
                .attr("downBorderStyle", downBarBorderLineStyle).attr("highLowStyle", highLowLineStyle);
        if (upBarBorderLineColor != null) writer.attr("upBorderColor", upBarBorderLineColor.getRGB());
        if (downBarBorderLineColor != null) writer.attr("downBorderColor", downBarBorderLineColor.getRGB());
        if (highLowLineColor != null) writer.attr("highLowColor", highLowLineColor.getRGB());
        writer.end();
        writer.startTAG("UpBar");
        BaseXMLUtils.writeBackground(writer, upBarBackground);
        writer.end();
        writer.startTAG("DownBar");
        BaseXMLUtils.writeBackground(writer, downBarBackground);
        writer.end();
        if (categoryAxis != null) {
            categoryAxis.writeXML(writer);
        }
        XYScatterPlot.writeAxis(writer, "PriceAxis", priceAxis);
        XYScatterPlot.writeAxis(writer, "VolumeAxis", volumeAxis);
        writer.end();
    }

    public boolean match4GUI(Plot plot) {
        // Plots with different stock styles never match, on top of the superclass test.
        return super.match4GUI(plot) && ((StockPlot) plot).stockStyle == stockStyle;
    }

    public Object clone() throws CloneNotSupportedException {
        // Only the three axes are copied here; the backgrounds, colours and other fields stay as
        // super.clone returned them.
        StockPlot plot = (StockPlot) super.clone();
        plot.categoryAxis = categoryAxis == null ? null : (CategoryAxis) categoryAxis.clone();
        plot.priceAxis = priceAxis == null ? null : (ValueAxis) priceAxis.clone();
        plot.volumeAxis = volumeAxis == null ? null : (ValueAxis) volumeAxis.clone();
        return plot;
    }

    public boolean equals(Object obj) {
        // Compares every persisted setting; the transient axis glyphs are not compared.
        if (!(obj instanceof StockPlot) || !super.equals(obj)) {
            return false;
        }
        StockPlot p = (StockPlot) obj;
        return p.stockStyle == stockStyle && Equals.equals(p.categoryAxis, categoryAxis)
                && Equals.equals(p.priceAxis, priceAxis) && Equals.equals(p.volumeAxis, volumeAxis)
                && Equals.equals(p.upBarBackground, upBarBackground) && Equals.equals(p.downBarBackground, downBarBackground)
                && Equals.equals(p.upBarBorderLineColor, upBarBorderLineColor) && p.upBarBorderLineStyle == upBarBorderLineStyle
                && Equals.equals(p.downBarBorderLineColor, downBarBorderLineColor)
                && p.downBarBorderLineStyle == downBarBorderLineStyle
                && Equals.equals(p.highLowLineColor, highLowLineColor) && p.highLowLineStyle == highLowLineStyle;
    }
}
