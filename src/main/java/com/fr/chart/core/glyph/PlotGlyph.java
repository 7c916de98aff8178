/*
 * Holds and paints everything inside a chart's plot area: axis and other glyphs, the data series
 * and their labels. ChartGlyph fills it through the plot's methods, reads its glyphs to measure
 * axes, and may swap series via setSeries. draw shifts the graphics to the plot bounds once, so
 * every part paints in plot-relative coordinates.
 */
package com.fr.chart.core.glyph;

import com.fr.chart.core.Glyph;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.plot.DataSeries;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The plot area of a chart. Its bounds are in chart coordinates; everything it holds is in
 * coordinates relative to them. It paints its background, then the glyphs added (axes, walls,
 * lines), then the series (in reverse order when asked), then the labels of the series.
 */
public class PlotGlyph extends RectangleGlyph {

    private static final long serialVersionUID = 1593356001837223434L;

    private List glyphs = new ArrayList();
    private List series = new ArrayList();
    /**
     * When true the series are painted last to first; labels keep their order.
     */
    private boolean reverseSeriesOrder = false;

    public PlotGlyph() {
    }

    public void setReverseSeriesOrder(boolean reverseSeriesOrder) {
        this.reverseSeriesOrder = reverseSeriesOrder;
    }

    public void addGlyph(Glyph glyph) {
        glyphs.add(glyph);
    }

    /**
     * Package-private so that ChartGlyph can look through the axes of a trial layout.
     */
    int glyphCount() {
        return glyphs.size();
    }

    Glyph getGlyph(int index) {
        return (Glyph) glyphs.get(index);
    }

    public void addSeries(DataSeries dataSeries) {
        series.add(dataSeries);
    }

    public int getSeriesSize() {
        return series.size();
    }

    public DataSeries getSeries(int index) {
        return (DataSeries) series.get(index);
    }

    public void setSeries(int index, DataSeries dataSeries) {
        series.set(index, dataSeries);
    }

    public void draw(Graphics g) {
        Rectangle2D b = getBounds();
        if (b == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The translation is undone at the end so the caller's graphics comes back unchanged.
        g2d.translate(b.getX(), b.getY());
        if (getInfo() != null) {
            // The background fills the local rectangle from (0, 0), which is the whole plot area
            // after the translation.
            getInfo().paint(g2d, new Rectangle2D.Double(0, 0, b.getWidth(), b.getHeight()));
        }
        for (int i = 0; i < glyphs.size(); i++) {
            ((Glyph) glyphs.get(i)).draw(g2d);
        }
        int n = series.size();
        for (int i = 0; i < n; i++) {
            // Example: with 3 series reversed, the order is 2, 1, 0, so the first series ends on
            // top.
            getSeries(reverseSeriesOrder ? n - 1 - i : i).draw(g2d);
        }
        // Labels come after every series, so no series covers another's labels.
        for (int i = 0; i < n; i++) {
            getSeries(i).drawLabel(g2d);
        }
        g2d.translate(-b.getX(), -b.getY());
    }
}
