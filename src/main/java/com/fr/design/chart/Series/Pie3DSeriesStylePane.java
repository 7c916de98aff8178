/*
 * Extends the pie style pane with a depth spinner for a Pie3DPlot. populate and update handle
 * start angle, separation and series alpha the same way as the parent, plus the plot depth. Both
 * cast the plot to Pie3DPlot, so any other plot type throws ClassCastException.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.DataSeriesCollection;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.Plot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 3D饼图系列的样式面板.
 */

public class Pie3DSeriesStylePane extends PieSeriesStylePane {
         
    private JSpinner deepSpinner;

    public Pie3DSeriesStylePane() {    		
		comps();
	}

	public void comps(){
    	// The superclass constructor already ran inits, so this second call builds a new set of
    	// sliders and a new AlphaPane. The protected fields then refer to the widgets made here.
    	inits();
        JPanel mainPane = new JPanel();			
		this.add(mainPane, BorderLayout.CENTER);    
		
        mainPane.setLayout(LayoutFactory.createBorderLayout());
        // Depth ranges from 0 to 999 and starts at 20. The editor is set to three columns to fit
        // the largest value.
        deepSpinner = new JSpinner(new SpinnerNumberModel(20, 0, 999 ,1));
        ((JSpinner.DefaultEditor) deepSpinner.getEditor()).getTextField().setColumns(3);
        
        JPanel depthPane = new JPanel();
        mainPane.add(depthPane,BorderLayout.NORTH);
        depthPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        depthPane.add(new JLabel(Inter.getLocText("ChartF-Pie_Depth")));
        depthPane.add(deepSpinner);
        depthPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Depth_Style"), null));
    }

	public void populate( Plot plot ) {
		Pie3DPlot pie3Dplot = (Pie3DPlot)plot;
		start_angleLider.setValue(pie3Dplot.getStartAngle());
        separatePercent.setValue(pie3Dplot.getSeparatePercent());
        DataSeriesCollection data_collection = pie3Dplot.getDataSeriesCollection();
        alphaPane.populate(data_collection);
        deepSpinner.setValue(pie3Dplot.getDepth());
	}
	
	public void update( Plot plot ) {
		Pie3DPlot pie3Dplot = (Pie3DPlot)plot;
		pie3Dplot.setStartAngle(start_angleLider.getValue());
        pie3Dplot.setSeparatePercent(separatePercent.getValue());
        DataSeriesCollection data_collection = pie3Dplot.getDataSeriesCollection();
        alphaPane.update(data_collection);
        // The depth is parsed from the spinner value's text as an Integer.
        pie3Dplot.setDepth(Integer.valueOf(deepSpinner.getValue().toString()));
	}
}
