/*
 * Base contract for series panes: populate loads a Plot's settings into the controls, and update
 * writes them back.
 */
package com.fr.design.chart.Series;

import com.fr.chart.plot.Plot;
import com.fr.dialog.BasicPane;

public abstract class PlotSeriesPane extends BasicPane {
	public abstract void populate(Plot plot);
	
	public abstract void update(Plot plot);
}
