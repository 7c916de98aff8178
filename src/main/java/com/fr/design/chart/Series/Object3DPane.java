/*
 * Edits the projection of a plot that implements Object3D. Three grouped radio buttons choose the
 * mode, stored as byte codes 0 orthogonal, 1 perspective and 2 right-angle, and three spinners
 * hold rotation, elevation and focus. populate selects a button and fills the spinners from the
 * plot's Projection, and update writes the mode and spinner values back into that same Projection.
 * The button listeners enable the focus spinner when perspective is picked and disable it when
 * either of the other modes is picked.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.plot.Plot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 三维效果设置面板.
 */

public class Object3DPane extends JPanel {

	private static final long serialVersionUID = -4980891729431052605L;
	protected JRadioButton ORTHOButton;
	protected JRadioButton PERSPECTIVEButton;
	protected JRadioButton RIGHT_ANGLEButton;
	protected JSpinner rotationSpinner;
	protected JSpinner elevationSpinner;
	protected JSpinner focusSpinner;
	protected JSpinner deepSpinner;

	public Object3DPane() {
		inits();
	}
	
	/**
	 * Called from the constructor. It builds a vertical stack at the top of the pane: the
	 * projection row first, then the rotation row.
	 */
	public void inits(){	
		this.setLayout(LayoutFactory.createBorderLayout());				
		
	    JPanel containPane = new JPanel();			
		this.add(containPane, BorderLayout.NORTH);       
	    containPane.setLayout(new BoxLayout(containPane, BoxLayout.Y_AXIS));	
	    
	    /*  projection */    	    	    
		JPanel projectionPane = new JPanel();				
		containPane.add(projectionPane);	    
		projectionPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		projectionPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Projection"), null));

		RIGHT_ANGLEButton = new JRadioButton(Inter.getLocText("Rectangular Coordinates Projection"));
		ORTHOButton = new JRadioButton(Inter.getLocText("Orthogonal Projection"));
		PERSPECTIVEButton = new JRadioButton(Inter.getLocText("Perspective Projection"));
		projectionPane.add(RIGHT_ANGLEButton);
		projectionPane.add(ORTHOButton);		
		projectionPane.add(PERSPECTIVEButton);
				
		// The group lets only one mode stay selected. Right-angle starts selected, which matches
		// the focus spinner starting disabled.
		ButtonGroup bg = new ButtonGroup();
		bg.add(ORTHOButton);
		bg.add(PERSPECTIVEButton);
		bg.add(RIGHT_ANGLEButton);
		RIGHT_ANGLEButton.setSelected(true);
		
		// Perspective is the one mode that enables the focus spinner.
		PERSPECTIVEButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (PERSPECTIVEButton.isSelected()) {
					focusSpinner.setEnabled(true);
				}
				else {
					focusSpinner.setEnabled(false);
				}								
			}	
		});
		
		// Picking orthogonal or right-angle disables the focus spinner again.
		ORTHOButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ORTHOButton.isSelected()) {
					focusSpinner.setEnabled(false);
				}											
			}			
		});
		
		RIGHT_ANGLEButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (RIGHT_ANGLEButton.isSelected()) {
					focusSpinner.setEnabled(false);
				}											
			}			
		});
		
		/*   rotation   */		
		JPanel rotationPane = new JPanel();				
		containPane.add(rotationPane);	    
		rotationPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		rotationPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Rotation"), null));

		// Rotation, labelled y, ranges from 0 to 360. Elevation and focus below use 0..180 and
		// 0..2000, and all three start at 100.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(100,0,360,1);		
		rotationSpinner = new JSpinner(spinnerModel);
		rotationPane.add(new JLabel("y:"));
		rotationPane.add(rotationSpinner);
		
		spinnerModel = new SpinnerNumberModel(100,0,180,1);		
		elevationSpinner = new JSpinner(spinnerModel);
		rotationPane.add(new JLabel("x:"));
		rotationPane.add(elevationSpinner);
		
		spinnerModel = new SpinnerNumberModel(100,0,2000,1);		
		focusSpinner = new JSpinner(spinnerModel);
		rotationPane.add(new JLabel("s:"));
		rotationPane.add(focusSpinner);
		
		// Disabled at first because right-angle is the default mode.
		focusSpinner.setEnabled(false);
	}

	/**
	 * Plots that do not implement Object3D are ignored. A mode outside 0..2 leaves the current
	 * button selection unchanged.
	 */
	public void populate( Plot plot ) {
	    if( plot instanceof Object3D ) {
	    	Object3D object3Dplot = (Object3D)plot;
	    	Projection projection = object3Dplot.getProjection();
	        
	        // modes: 0 ortho, 1 perspective, 2 right angle
	        if ( projection.getMode() == 0) {
	        	ORTHOButton.setSelected(true);
	        }
	        else if ( projection.getMode() == 1) {
	        	PERSPECTIVEButton.setSelected(true);
	        	// Only this branch changes the focus spinner's enabled state. For modes 0 and 2,
	        	// populate leaves it as it was.
	        	focusSpinner.setEnabled(true);
	        }
	        else if ( projection.getMode() == 2) {
	        	RIGHT_ANGLEButton.setSelected(true);
	        }
	        
	        // All three values load whatever the mode, so focus is filled in even while its
	        // spinner is disabled.
	        elevationSpinner.setValue(projection.getElevation());	        	
	        rotationSpinner.setValue(projection.getRotation());
	        focusSpinner.setValue(projection.getFocus());
				
		} 		
	}

	public void update( Plot plot ) {
	    if( plot instanceof Object3D ) { 
	    	Object3D object3Dplot = (Object3D)plot;
	    	Projection projection = object3Dplot.getProjection();
            
            if( ORTHOButton.isSelected() ) {
            	projection.setMode((byte) 0);
            }
            else if (PERSPECTIVEButton.isSelected()) {
            	projection.setMode((byte) 1);
            }
            else if (RIGHT_ANGLEButton.isSelected()) {
            	projection.setMode((byte) 2);
            }
            
            // Each value goes through toString and Integer.parseInt, which relies on the integer
            // models built in inits. Focus is written even when its spinner is disabled.
            projection.setElevation(Integer.parseInt(elevationSpinner.getValue().toString()));
            projection.setRotation(Integer.parseInt(rotationSpinner.getValue().toString()));
            projection.setFocus(Integer.parseInt(focusSpinner.getValue().toString()));
	    } 
	}
}
