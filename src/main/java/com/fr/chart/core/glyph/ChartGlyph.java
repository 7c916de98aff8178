/*
 * Turns a chart model into a laid-out picture and repaints it. refreshGlyphElement builds the
 * title, legend and plot parts from the cloned chart inside the bounds; resize, toImage, readXML
 * and clone all end in it, so the parts always follow the current bounds. draw paints the parts,
 * and only the chart and the bounds are saved as XML, so the layout is built again on reading. A
 * trial layout measures axis labels before the real plot bounds are fixed.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.GeneralInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.legend.Legend;
import com.fr.chart.math.Plot3D;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.Plot;
import com.fr.report.js.NameJavaScriptGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A chart laid out in its bounds: the title at the top, the legend on the side its position
 * names, and the plot in the rest, inset by the plot's outer insets widened to hold the axis
 * labels. It keeps a copy of the chart, so that it can be laid out again at another size and
 * saved.
 */
public class ChartGlyph extends RectangleGlyph {

    private static final long serialVersionUID = -1716418575440961117L;

    public static final String XML_TAG = "ChartGlyph";

    /**
     * Margin around the chart and space between title, legend and plot, in pixels.
     */
    private static final int GAP = 5;

    private Chart chart;
    private TextGlyph titleGlyph;
    private LegendGlyph legendGlyph;
    private PlotGlyph plotGlyph;

    public ChartGlyph() {
    }

    public ChartGlyph(Chart chart) {
        try {
            // The clone keeps later edits to the caller's chart out of this glyph. If the chart
            // cannot be cloned it is shared instead.
            this.chart = chart == null ? null : (Chart) chart.clone();
        } catch (CloneNotSupportedException e) {
            this.chart = chart;
        }
    }

    public NameJavaScriptGroup getHotHyperlink() {
        return chart == null ? null : chart.getHotHyperlink();
    }

    public PlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public void resize(int width, int height) {
        setBounds(new Rectangle2D.Double(0, 0, width, height));
        refreshGlyphElement();
    }

    /**
     * Lays the title, the legend and the plot out again in the bounds.
     */
    public void refreshGlyphElement() {
        // All parts are cleared first, so every early return leaves nothing from an older layout
        // to draw.
        titleGlyph = null;
        legendGlyph = null;
        plotGlyph = null;
        Rectangle2D b = getBounds();
        if (chart == null || b == null) {
            return;
        }
        // Example: bounds 400 x 300 at the origin give a content area at (5, 5) of 390 x 290.
        double x = b.getX() + GAP, y = b.getY() + GAP, w = b.getWidth() - 2 * GAP, h = b.getHeight() - 2 * GAP;
        if (chart.getTitle() != null && (titleGlyph = chart.getTitle().createGlyph()) != null) {
            Dimension2D d = titleGlyph.preferredDimension();
            // The title is centred at the top. A 100 x 20 title in that area goes to (150, 5), and
            // the area then starts at y 30 with height 265.
            titleGlyph.setBounds(new Rectangle2D.Double(x + (w - d.getWidth()) / 2, y, d.getWidth(), d.getHeight()));
            y += d.getHeight() + GAP;
            h -= d.getHeight() + GAP;
        }
        Plot plot = chart.getPlot();
        if (plot == null || plot.getChartData() == null) {
            return;
        }
        PlotGlyph pg = new PlotGlyph();
        // The plot's series are added before the legend is asked for items, since
        // createLegendItems reads from the same plot glyph.
        plot.addSeries2Plot(pg);
        Legend legend = plot.getLegend();
        if (legend != null) {
            legendGlyph = legend.createLegendGlyph(plot.createLegendItems(pg));
        }
        // A legend with no items takes no room and is dropped.
        if (legendGlyph != null && legendGlyph.getItemCount() > 0) {
            int position = legend.getPosition();
            // legend is not null here, because legendGlyph can only be set from it.
            legendGlyph.setVertical(position == 2 || position == 4);
            Dimension2D d = legendGlyph.preferredDimension();
            // The legend is clamped to the content area. The area then loses the legend's size
            // plus a gap on the legend's side: 1 top, 2 left, 3 bottom, anything else right.
            double lw = Math.min(d.getWidth(), w), lh = Math.min(d.getHeight(), h);
            if (position == 1) {
                legendGlyph.setBounds(new Rectangle2D.Double(x + (w - lw) / 2, y, lw, lh));
                y += lh + GAP;
                h -= lh + GAP;
            } else if (position == 2) {
                legendGlyph.setBounds(new Rectangle2D.Double(x, y + (h - lh) / 2, lw, lh));
                x += lw + GAP;
                w -= lw + GAP;
            } else if (position == 3) {
                legendGlyph.setBounds(new Rectangle2D.Double(x + (w - lw) / 2, y + h - lh, lw, lh));
                // A bottom legend shortens the area without moving its top.
                h -= lh + GAP;
            } else {
                legendGlyph.setBounds(new Rectangle2D.Double(x + w - lw, y + (h - lh) / 2, lw, lh));
                // A right legend narrows the area without moving its left edge.
                w -= lw + GAP;
            }
        } else {
            legendGlyph = null;
        }
        Insets in = labelInsets(plot, x, y, w, h);
        // Width and height never drop below 1, so a chart too small for its insets still gets a
        // plot with positive size.
        pg.setBounds(new Rectangle2D.Double(x + in.left, y + in.top, Math.max(1, w - in.left - in.right),
                Math.max(1, h - in.top - in.bottom)));
        // 3D plots get a fresh GeneralInfo in place of the plot's own info, which PlotGlyph paints
        // as its background.
        pg.setInfo(plot instanceof Plot3D ? new GeneralInfo() : plot.getInfo());
        pg.setReverseSeriesOrder(plot.isReserverSeriesPaintOrder());
        plot.createAxisChildren(pg);
        plot.createAxisBounds(pg);
        plot.createSeriesGlyph(pg);
        // Runs after the three plot calls, so it sees the shapes they leave on the points.
        dropUndrawnPoints(pg);
        // plotGlyph is set only once the layout finishes, so a failure earlier leaves it null and
        // draw skips the plot.
        plotGlyph = pg;
    }

    /**
     * The outer insets of the plot, each widened so that the labels of the axis on that side fit.
     * The axes are measured on a trial layout.
     */
    private Insets labelInsets(Plot plot, double x, double y, double w, double h) {
        Insets in = plot.createOuterIntsets();
        // A throw-away plot glyph with the unwidened insets, used only to measure the axes; its
        // axes are laid out again on the real glyph.
        PlotGlyph probe = new PlotGlyph();
        probe.setBounds(new Rectangle2D.Double(x + in.left, y + in.top, Math.max(1, w - in.left - in.right),
                Math.max(1, h - in.top - in.bottom)));
        plot.createAxisChildren(probe);
        for (int i = 0; i < probe.glyphCount(); i++) {
            // Range and radar axes are skipped, so their labels never widen the insets.
            if (!(probe.getGlyph(i) instanceof AxisGlyph) || probe.getGlyph(i) instanceof RangeAxisGlyph
                    || probe.getGlyph(i) instanceof RadarAxisGlyph) {
                continue;
            }
            AxisGlyph axis = (AxisGlyph) probe.getGlyph(i);
            // Example: a label reach of 37.2 gives 38 + 5 = 43, which replaces a left inset of 10.
            // Insets only grow, never shrink.
            int need = (int) Math.ceil(axis.getAxisLabelWidth()) + GAP;
            switch (axis.getAxis().getPosition()) {
                case 1:
                    in.top = Math.max(in.top, need);
                    break;
                case 2:
                    in.left = Math.max(in.left, need);
                    break;
                case 4:
                    in.right = Math.max(in.right, need);
                    break;
                default:
                    in.bottom = Math.max(in.bottom, need);
                    break;
            }
        }
        return in;
    }

    /**
     * Points that a plot does not draw get no shape; they are left out of the series, so that
     * every point kept has an outline for the image map.
     */
    private static void dropUndrawnPoints(PlotGlyph pg) {
        for (int i = 0; i < pg.getSeriesSize(); i++) {
            DataSeries ds = pg.getSeries(i);
            // The new series keeps the index, name and draw implementation of the old one.
            DataSeries kept = new DataSeries(ds.getIndex());
            kept.setSeriesName(ds.getSeriesName());
            kept.setDrawImpl(ds.getDrawImpl());
            for (int j = 0; j < ds.getDataPointCount(); j++) {
                DataPoint dp = ds.getDataPoint(j);
                if (dp.getShape() != null) {
                    kept.addDataPoint(dp);
                }
            }
            // A series is replaced only when a point was dropped; unchanged series keep their own
            // object.
            if (kept.getDataPointCount() != ds.getDataPointCount()) {
                pg.setSeries(i, kept);
            }
        }
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Object antialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The chart background is painted only when both bounds and info exist.
        if (getBounds() != null && getInfo() != null) {
            super.draw(g2d);
        }
        // Title, then plot, then legend, so a legend that overlaps the plot stays visible.
        if (titleGlyph != null) {
            titleGlyph.draw(g2d);
        }
        if (plotGlyph != null) {
            plotGlyph.draw(g2d);
        }
        if (legendGlyph != null) {
            legendGlyph.draw(g2d);
        }
        // The old hint is put back only when there was one; a graphics that had none keeps
        // antialiasing on.
        if (antialias != null) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias);
        }
    }

    /**
     * The chart painted on a transparent image of the size, laid out again when its size differs.
     */
    public Image toImage(int width, int height) {
        Rectangle2D b = getBounds();
        // The layout is rebuilt only when the bounds are not exactly (0, 0, width, height), so
        // repeated images of one size reuse it.
        if (b == null || b.getX() != 0 || b.getY() != 0 || b.getWidth() != width || b.getHeight() != height) {
            resize(width, height);
        }
        BufferedImage image = GraphHelper.createBufferedImage(width, height);
        Graphics2D g2d = image.createGraphics();
        draw(g2d);
        g2d.dispose();
        return image;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only the chart is read back; the parts are rebuilt from it because they are never saved.
        if (reader.isChildNode() && Chart.XML_TAG.equals(reader.getTagName())) {
            chart = (Chart) reader.readXMLObject(new Chart());
            refreshGlyphElement();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The chart is written inside the glyph's own element, after the superclass part.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        if (chart != null) {
            chart.writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // Layout parts are not compared, because they follow from the chart and the bounds.
        return obj instanceof ChartGlyph && super.equals(obj) && Equals.equals(((ChartGlyph) obj).chart, chart);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone would leave the copy sharing the chart and the parts with this glyph. The
        // chart and bounds are copied and the parts rebuilt, so the two can be laid out apart.
        ChartGlyph glyph = (ChartGlyph) super.clone();
        if (chart != null) {
            glyph.chart = (Chart) chart.clone();
        }
        if (getBounds() != null) {
            glyph.setBounds((Rectangle2D) getBounds().clone());
        }
        glyph.refreshGlyphElement();
        return glyph;
    }
}
