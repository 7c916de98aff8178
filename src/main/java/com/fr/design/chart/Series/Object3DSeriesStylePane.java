/*
 * Abstract base for 3D series style panes. The constructor stacks an Object3DPane above a titled
 * depth row whose spinner runs from -1 to 1000 and starts at -1. Subclasses supply populate and
 * update.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.Plot;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 三维系列样式面板的基类.
 */

public abstract class Object3DSeriesStylePane extends BasicPane {

	private static final long serialVersionUID = 3899358150616239269L;
	protected Object3DPane object3DPane;
    protected JSpinner deepSpinner;

	public Object3DSeriesStylePane() {		
		inits();
	}
	
	/**
	 * Runs in the base constructor, before any subclass constructor body, so subclasses already
	 * have object3DPane and deepSpinner when their own setup starts.
	 */
	public void inits(){	
		this.setLayout(LayoutFactory.createBorderLayout());
		JPanel contentPanel = new JPanel();			
		this.add(contentPanel, BorderLayout.NORTH);    
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));		
		object3DPane = new Object3DPane();
		contentPanel.add(object3DPane);    	    
	    
	    /* deep */    	    	    	    
		SpinnerNumberModel deepSpinnerModel = new SpinnerNumberModel(-1, -1, 1000, 1);		
		deepSpinner = new JSpinner(deepSpinnerModel);
		
		JPanel deepPane = new JPanel();				
		contentPanel.add(deepPane);	    
		deepPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		deepPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Deep"), null));
		
		deepPane.add(new JLabel(Inter.getLocText("Perspective Deep")));
		deepPane.add(deepSpinner);
		
	}
	
	public abstract void populate( Plot plot );
	
	public abstract void update( Plot plot );

}
