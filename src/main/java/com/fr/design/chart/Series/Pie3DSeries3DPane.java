/*
 * Shows the inherited Object3DPane in the centre and hands populate and update to it alone. The
 * base depth spinner is neither read nor written.
 */
package com.fr.design.chart.Series;

import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.Plot;

import java.awt.BorderLayout;

/**
 * 3D饼图三维效果面板.
 */

public class Pie3DSeries3DPane extends Object3DSeriesStylePane {
	
	public Pie3DSeries3DPane(){
		init();
	}
	
	public void init(){
		this.setLayout(LayoutFactory.createBorderLayout());
		// Adding the pane here moves it out of the base content panel, since a Swing component has
		// only one parent.
		this.add(object3DPane, BorderLayout.CENTER);    
	}

	public void populate( Plot plot ) {
		object3DPane.populate(plot);
	}
	
	public void update( Plot plot ) {
		object3DPane.update(plot);
	}
}
