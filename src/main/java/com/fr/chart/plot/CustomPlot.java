/*
 * Renders a mixed chart in which each series is drawn as bars or as a polyline, depending on the
 * style plot registered for it; all series share this plot's category and value axes.
 * createSeriesGlyph resolves each series' style through styleOf and counts the bar series first,
 * so each bar series knows its place among them. It then builds bar shapes, or a fold line with
 * markers. The style plots and the default plot nest in XML under StylePlot and DefaultPlot
 * wrappers, and clone and equals both take them into account.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.background.Simulation3DBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A chart that draws each series in the way of the style plot of its slot: series i takes slot
 * i (cycling through the slots set), bars for a bar plot and lines for any other. All series
 * share the axes of this plot. The default plot keeps the chart type the user started from.
 */
public class CustomPlot extends CategoryPlot {

    private static final long serialVersionUID = -2716405906521719022L;

    /**
     * Maps an Integer slot to a Plot. Keys need not be contiguous, and styleOf cycles by the
     * number of entries, not by the highest key.
     */
    private Map stylePlots = new HashMap();
    private CategoryPlot defaultPlot;

    public CustomPlot() {
    }

    /**
     * The plot gives the way of drawing only; its own data is dropped.
     */
    public void putStylePlot(int slot, Plot plot) {
        // Changes the passed plot itself by clearing its data, so only its drawing settings stay;
        // a plot already at the slot is replaced.
        plot.setChartData(null);
        stylePlots.put(new Integer(slot), plot);
    }

    public Plot getStylePlot(int slot) {
        return (Plot) stylePlots.get(new Integer(slot));
    }

    public CategoryPlot getDefaultPlot() {
        return defaultPlot;
    }

    public void setDefaultPlot(CategoryPlot defaultPlot) {
        this.defaultPlot = defaultPlot;
    }

    /**
     * Looks up the exact slot first, then series modulo the number of slots, so with slots {0, 1}
     * series 3 uses slot 1. If that slot is missing as well, as with sparse keys such as {0, 5},
     * or if no slots exist, a new Bar2DPlot is returned on every call.
     */
    private Plot styleOf(int series) {
        Plot plot = getStylePlot(series);
        if (plot == null && !stylePlots.isEmpty()) {
            plot = getStylePlot(series % stylePlots.size());
        }
        return plot == null ? new Bar2DPlot() : plot;
    }

    public void createSeriesGlyph(PlotGlyph glyph) {
        // The first pass counts the bar series so that every bar can be sized against the total.
        // styleOf is evaluated again in the second loop, so both loops must resolve each series to
        // the same kind of plot.
        int bars = 0;
        for (int i = 0; i < glyph.getSeriesSize(); i++) {
            bars += styleOf(i) instanceof BarPlot ? 1 : 0;
        }
        // nthBar is the current series' index among the bar series only and advances after each
        // one. With the styles bar, line, bar, the bar series get 0 and 1, and bars is 2.
        int nthBar = 0;
        for (int i = 0; i < glyph.getSeriesSize(); i++) {
            DataSeries series = glyph.getSeries(i);
            Plot style = styleOf(i);
            Color color = getDataSeriesCollection().getSeriesColor(i);
            float alpha = getDataSeriesCollection().getDefaultAlpha();
            if (style instanceof BarPlot) {
                for (int j = 0; j < series.getDataPointCount(); j++) {
                    DataPoint point = series.getDataPoint(j);
                    // The style plot computes point j's rectangle from this plot's axis glyphs,
                    // which must already be laid out; bars and nthBar place it beside the other
                    // bar series.
                    Rectangle2D r = ((BarPlot) style).getDataPointShape2MixPlot(i, j, categoryAxisGlyph, valueAxisGlyph,
                            glyph, bars, nthBar);
                    ShapeGlyph bar = new ShapeGlyph(r);
                    // A Bar2DPlot with 3D simulation gets a shaded background oriented by its
                    // horizontal flag; every other bar style gets a flat fill in the series
                    // colour.
                    if (style instanceof Bar2DPlot && ((Bar2DPlot) style).is3DSimulation()) {
                        Simulation3DBackground bg = new Simulation3DBackground(color, true, ((BarPlot) style).isHorizontal());
                        bg.setAlpha(alpha);
                        bar.setBackground(bg);
                    } else {
                        bar.setBackground(ColorBackground.getInstance(color));
                    }
                    bar.setBorderStyle(getDataSeriesCollection().getBorderLineStyle(i));
                    bar.setBorderColor(getDataSeriesCollection().getBorderLineColor(i));
                    bar.setAlpha(alpha);
                    point.setDrawImpl(bar);
                    createDataLabelInfo(point, i);
                }
                nthBar++;
            } else {
                // Markers are drawn unless the style is a LinePlot with markers switched off; in
                // that case the point only gets a 10 by 10 shape around its position.
                boolean marker = !(style instanceof LinePlot) || ((LinePlot) style).isShowMarker();
                GeneralPath path = new GeneralPath();
                for (int j = 0; j < series.getDataPointCount(); j++) {
                    DataPoint point = series.getDataPoint(j);
                    // x is the middle of category j. y adds the top of the value axis glyph to the
                    // offset the glyph returns for the value.
                    Point2D p = categoryAxisGlyph.getPoint2D(j + 0.5);
                    float x = (float) p.getX();
                    float y = (float) (valueAxisGlyph.getBounds().getY() + valueAxisGlyph.getPoint2D(point.getValue()).getY());
                    // The first point starts the path and later points extend it, so a series with
                    // no points leaves the path empty.
                    if (j == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    if (marker) {
                        MarkerGlyph m = new MarkerGlyph(getDataSeriesCollection().getMarker(i), color, x - 5, y - 5, 10, 10);
                        m.setAlpha(alpha);
                        point.setDrawImpl(m);
                    } else {
                        point.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
                    }
                    createDataLabelInfo(point, i);
                }
                // The whole polyline belongs to the series, while the markers or shapes stay on
                // the individual points.
                FoldLine line = new FoldLine(path, color, getDataSeriesCollection().getSeriesLineStyle(i));
                line.setAlpha(alpha);
                series.setDrawImpl(line);
            }
        }
    }

    /**
     * After the superclass has read its part, only the StylePlot and DefaultPlot wrappers are
     * handled here. Each holds one nested element tagged XML_TAG, which ReportXMLUtils reads. The
     * slot is taken from the wrapper before descending, and a missing or non-numeric slot makes
     * parseInt throw NumberFormatException.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        final String tag = reader.getTagName();
        if ("StylePlot".equals(tag) || "DefaultPlot".equals(tag)) {
            final String slot = reader.getAttr("slot");
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && XML_TAG.equals(r.getTagName())) {
                        Object plot = ReportXMLUtils.readXMLable(r);
                        if ("DefaultPlot".equals(tag)) {
                            defaultPlot = (CategoryPlot) plot;
                        } else if (plot instanceof Plot) {
                            putStylePlot(Integer.parseInt(slot), (Plot) plot);
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes the superclass content, then one StylePlot wrapper per map entry in HashMap iteration
     * order, which need not be slot order, and finally the DefaultPlot wrapper when one is set.
     * This is the layout readXML expects.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        for (Iterator it = stylePlots.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            writer.startTAG("StylePlot").attr("slot", ((Integer) entry.getKey()).intValue());
            ReportXMLUtils.writeXMLable(writer, (Plot) entry.getValue(), XML_TAG);
            writer.end();
        }
        if (defaultPlot != null) {
            writer.startTAG("DefaultPlot");
            ReportXMLUtils.writeXMLable(writer, defaultPlot, XML_TAG);
            writer.end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        CustomPlot plot = (CustomPlot) super.clone();
        // The clone gets its own map holding copies of every style plot, plus a copy of the
        // default plot, so editing the copy leaves this plot's styles untouched.
        plot.stylePlots = new HashMap();
        for (Iterator it = stylePlots.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            plot.stylePlots.put(entry.getKey(), ((Plot) entry.getValue()).clone());
        }
        if (defaultPlot != null) {
            plot.defaultPlot = (CategoryPlot) defaultPlot.clone();
        }
        return plot;
    }

    public boolean equals(Object obj) {
        // Two custom plots match only when the superclass state, every slot's style plot and the
        // default plot all match.
        return obj instanceof CustomPlot && super.equals(obj) && ((CustomPlot) obj).stylePlots.equals(stylePlots)
                && Equals.equals(((CustomPlot) obj).defaultPlot, defaultPlot);
    }
}
