/*
 * Wraps the series pane that PlotContainer picks for the given plot, places it in the centre and
 * forwards populate and update to it unchanged.
 */
package com.fr.design.chart.Series;

import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.Plot;
import com.fr.design.chart.gui.PlotContainer;

import java.awt.BorderLayout;

/**
 * 
 * 图 - 样式 - 系列
 */
public class SeriesStylePane extends PlotSeriesPane {
    private static final long serialVersionUID = -7384492665894020318L;
    private PlotSeriesPane seriesPane;

    /**
     * Constructor
     */
    public SeriesStylePane(Plot plot) {
        inits(plot);
    }

    public void inits(Plot plot) {

        this.setLayout(LayoutFactory.createBorderLayout());

        // The inner pane is picked once from the constructor's plot, and every later populate and
        // update call goes to it whatever plot is passed.
        seriesPane = PlotContainer.getPlotContainer(plot).getSeriesPane();

        this.add(seriesPane, BorderLayout.CENTER);
    }

    public void populate(Plot plot) {
       seriesPane.populate(plot);
    }

    public void update(Plot plot) {
        seriesPane.update(plot);

    }
}
