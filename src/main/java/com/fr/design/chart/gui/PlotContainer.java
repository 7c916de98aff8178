/*
 * Maps each plot class the designer knows to a localisation key for its name and a code that
 * chooses its series-style pane. getPlotContainer scans a fixed table for the first entry whose
 * class the plot is an instance of. The returned entry then builds that plot's display name and a
 * fresh series pane. Entries are shared and never changed after construction.
 */
package com.fr.design.chart.gui;

import com.fr.base.Inter;
import com.fr.chart.plot.Area3DPlot;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.Bar3DPlot;
import com.fr.chart.plot.BarPlot;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.CustomPlot;
import com.fr.chart.plot.Line3DPlot;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.design.chart.Series.MeterStylePane;
import com.fr.design.chart.Series.Pie3DSeriesStylePane;
import com.fr.design.chart.Series.PieSeriesStylePane;
import com.fr.design.chart.Series.PlotSeriesPane;
import com.fr.design.chart.Series.RadarSeriesStylePane;
import com.fr.design.chart.Series.RangeSeriesStylePane;
import com.fr.design.chart.Series.StockSeriesStylePane;
import com.fr.design.chart.Series.XYScatterSeriesStylePane;

/**
 * What the designer knows of a kind of plot: its name and the pane of its series style (none for
 * bar, line, area and custom plots).
 */
public class PlotContainer {

    /**
     * Order matters because lookup takes the first isInstance match, so a subclass must be listed
     * before its superclass. If a Pie3DPlot is also a PiePlot, listing PiePlot first would give 3D
     * pies the 2D pie pane. A Bar3DPlot has no entry of its own and is found only as a BarPlot.
     */
    private static final PlotContainer[] CONTAINERS = {
            new PlotContainer(Pie3DPlot.class, "ChartF-Pie", 1),
            new PlotContainer(PiePlot.class, "ChartF-Pie", 0),
            new PlotContainer(RangePlot.class, "ChartF-Range_Chart", 2),
            new PlotContainer(StockPlot.class, "ChartF-Stock", 3),
            new PlotContainer(XYScatterPlot.class, "ChartF-XYScatter", 4),
            new PlotContainer(RadarPlot.class, "ChartF-Radar", 5),
            new PlotContainer(MeterPlot.class, "ChartF-Meter", 6),
            new PlotContainer(CustomPlot.class, "ChartF-Custom", -1),
            new PlotContainer(BarPlot.class, "ChartF-Column", -1),
            new PlotContainer(LinePlot.class, "ChartF-Line", -1),
            new PlotContainer(Line3DPlot.class, "ChartF-Line", -1),
            new PlotContainer(AreaPlot.class, "ChartF-Area", -1),
            new PlotContainer(Area3DPlot.class, "ChartF-Area", -1)};

    private Class plotClass;
    private String nameKey;
    /**
     * 0 to 6 choose a pane in getSeriesPane; -1 means the kind has no series pane.
     */
    private int seriesPaneKind;

    private PlotContainer(Class plotClass, String nameKey, int seriesPaneKind) {
        this.plotClass = plotClass;
        this.nameKey = nameKey;
        this.seriesPaneKind = seriesPaneKind;
    }

    /**
     * The container of the plot's kind, null for an unknown plot.
     */
    public static PlotContainer getPlotContainer(Plot plot) {
        // A null plot skips the loop and yields null, as does a plot that matches no entry.
        for (int i = 0; plot != null && i < CONTAINERS.length; i++) {
            if (CONTAINERS[i].plotClass.isInstance(plot)) {
                return CONTAINERS[i];
            }
        }
        return null;
    }

    /**
     * The name of the plot's kind and variant, as "Column 3D Stacked Percent".
     */
    public String getString(Plot plot) {
        StringBuffer sb = new StringBuffer();
        // A horizontal BarPlot is named with the Bar key instead of the entry's Column key.
        if (plot instanceof BarPlot && ((BarPlot) plot).isHorizontal()) {
            sb.append(Inter.getLocText("ChartF-Bar"));
        } else {
            sb.append(Inter.getLocText(nameKey));
        }
        // The 3D suffix comes from the plot's own class, not from the entry, so a Line3DPlot and a
        // LinePlot share the Line key but differ here.
        if (plot instanceof Bar3DPlot || plot instanceof Pie3DPlot || plot instanceof Line3DPlot || plot instanceof Area3DPlot) {
            sb.append(" 3D");
        }
        // Custom plots never get the stacked or percent words. A stacked, percentage 3D column
        // plot reads Column 3D Stacked Percent, with the words other than 3D localised.
        if (plot instanceof CategoryPlot && !(plot instanceof CustomPlot)) {
            CategoryPlot cp = (CategoryPlot) plot;
            if (cp.isStacked()) {
                sb.append(' ').append(Inter.getLocText("ChartF-Stacked"));
            }
            if (cp.isPercentage()) {
                sb.append(' ').append(Inter.getLocText("ChartF-Percent"));
            }
        }
        return sb.toString();
    }

    /**
     * A new pane of the series style of the kind, null when it has none.
     */
    public PlotSeriesPane getSeriesPane() {
        // Builds a new pane on each call, so callers never share one. Any other code, including
        // -1, gives null.
        switch (seriesPaneKind) {
            case 0:
                return new PieSeriesStylePane();
            case 1:
                return new Pie3DSeriesStylePane();
            case 2:
                return new RangeSeriesStylePane();
            case 3:
                return new StockSeriesStylePane();
            case 4:
                return new XYScatterSeriesStylePane();
            case 5:
                return new RadarSeriesStylePane();
            case 6:
                return new MeterStylePane();
            default:
                return null;
        }
    }
}
