/*
 * Edits a PiePlot's start angle and slice separation with two sliders, and the alpha of its data
 * series through an AlphaPane. All three controls are stacked vertically at the top of the pane.
 * populate copies plot values into the controls and update writes them back. Both cast the plot to
 * PiePlot, so other plot types throw ClassCastException. Subclasses reach the controls through the
 * protected fields.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.DataSeriesCollection;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.design.chart.comp.AlphaPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * 饼图系列的统计样式面板.
 */

public class PieSeriesStylePane extends PlotSeriesPane{
	
	protected JSlider start_angleLider;
    protected JSlider separatePercent;
    protected AlphaPane alphaPane;
    
	public PieSeriesStylePane() {		
		inits();
	}
	
	/**
	 * Called from the constructor. It replaces the layout and adds a new stacked panel at the top
	 * each time it runs.
	 */
	public void inits(){	
		this.setLayout(LayoutFactory.createBorderLayout());
		JPanel containPane = new JPanel();			
		this.add(containPane, BorderLayout.NORTH);    
		containPane.setLayout(new BoxLayout(containPane, BoxLayout.Y_AXIS));
		
		/* start angle */
		JPanel start_angle_pane = new JPanel();				
		containPane.add(start_angle_pane);	    
		start_angle_pane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
		start_angle_pane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-FirstStartAngle"), null));
		
		// Ranges from 0 to 360 and starts at 1. With major spacing 50 and labels painted, the
		// standard labels read 0, 50, and so on up to 350.
		start_angleLider=new JSlider(SwingConstants.HORIZONTAL,0,360,1);
		start_angle_pane.add(new JLabel(Inter.getLocText("None")+Inter.getLocText("Rotation")));
		start_angle_pane.add(start_angleLider);
		start_angle_pane.add(new JLabel(Inter.getLocText("AllRotationType")));
		start_angleLider.setMajorTickSpacing(50);
        start_angleLider.setPaintTrack(true);
        start_angleLider.setPaintLabels(true);
        		
		/* separate percent */	
		JPanel separate_percent_pane = new JPanel();				
		containPane.add(separate_percent_pane);	    
		separate_percent_pane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
		separate_percent_pane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-PieSeperatePercent"), null));
	
		// Ranges from 0 to 400 and starts at 1. Spacing 100 gives labels at 0, 100, 200, 300 and
		// 400.
		separatePercent=new JSlider(SwingConstants.HORIZONTAL,0,400,1);
		separate_percent_pane.add(new JLabel(Inter.getLocText("ChartF-PieNoneSeperate")));
		separate_percent_pane.add(separatePercent);
		separate_percent_pane.add(new JLabel(Inter.getLocText("ChartF-SeperateType")));
		separatePercent.setMajorTickSpacing(100);
        separatePercent.setPaintLabels(true);
        separatePercent.setPaintTrack(true);
        
		/* alpha pane */		
        alphaPane = new AlphaPane();
        containPane.add(alphaPane);        
	}
    
	public void populate( Plot plot ) {
		PiePlot pieplot = (PiePlot)plot;
        start_angleLider.setValue(pieplot.getStartAngle());
        separatePercent.setValue(pieplot.getSeparatePercent());
        DataSeriesCollection data_collection = pieplot.getDataSeriesCollection();
        // Alpha is read from the plot's data series collection rather than from the plot itself,
        // and update writes it back there.
        alphaPane.populate(data_collection);
	}
	
	public void update( Plot plot ) {
		PiePlot pieplot = (PiePlot)plot;
		pieplot.setStartAngle(start_angleLider.getValue());
        pieplot.setSeparatePercent(separatePercent.getValue());
        DataSeriesCollection data_collection = pieplot.getDataSeriesCollection();
        alphaPane.update(data_collection);
	}

}
