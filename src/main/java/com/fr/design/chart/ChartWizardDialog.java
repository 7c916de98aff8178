/*
 * Wizard dialog that takes a chart collection through three panes in turn: chart type, data and
 * style. The dialog keeps the collection. On each step change it asks the pane being left to write
 * its fields into the collection, and the pane being entered to read from it, so each pane sees
 * the edits made before it. populate must be given a collection before moving between steps,
 * because goTo and finish pass the stored one to the panes.
 */
package com.fr.design.chart;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.chart.ChartCollection;
import com.fr.design.gui.core.wizard.JWizardDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Chart Wizard Dialog
 * 
 */
@SuppressWarnings("serial")
public class ChartWizardDialog extends JWizardDialog{

	private ChartCollection cc; 

	/**
	 * Show the window of wizard chart design
	 * @param window Owner window
	 * @return ChartWizardDialog
	 */
	public static ChartWizardDialog showWindow(Window window){
        ChartWizardDialog dialog = null;

		if(window instanceof Frame){
			dialog = new ChartWizardDialog((Frame) window);
		} else {
			dialog = new ChartWizardDialog((Dialog) window);
		}
		
		return dialog;
	}
	
	/**
	 * Constructor
	 * @param frame Owner
	 */
	protected ChartWizardDialog(Frame frame){
		super(frame);
		initComponent();
	}
	
	/**
	 * Constructor
	 * @param dialog Owner
	 */
	protected ChartWizardDialog(Dialog dialog){
		super(dialog);
		initComponent();
	}	
	
	/**
	 * Initial components 
	 *
	 */
	private void initComponent(){
		//CHART_TYPE
		ChartTypePane chartTypePane = new ChartTypePane();
        addWizardPanel(chartTypePane);
        // The back and next indices chain the panes in the order they are added: type is 0, data
        // is 1 and style is 2.
        chartTypePane.setBackStep(-1);
        chartTypePane.setNextStep(1);
		
		//CHART_DATA
		ChartDataPane chartDataPane = new ChartDataPane();
        addWizardPanel(chartDataPane);
        chartDataPane.setBackStep(0);
        chartDataPane.setNextStep(2);
		
		//CHART_STYLE
		ChartStylePane stylePane = new ChartStylePane();
        addWizardPanel(stylePane);
        stylePane.setBackStep(1);
        stylePane.setNextStep(3);
		
		//set early finish step
		setEarlyFinish();
		
        //set window properties.
        setTitle(Inter.getLocText("Chart") + Inter.getLocText("Wizard"));
        setSize(650, 555);
        GUICoreUtils.setWindowCenter(getOwner(), this);
	}
	
	/**
	 * Populate ChartCollection
	 * @param cc
	 */
	public void populate(ChartCollection cc){
		if(cc == null){
			return;
		}
		// Button states are refreshed for the new collection before the current pane is filled
		// from it.
		this.cc = cc;
		applyButtonStates();
        if(this.getCurrentWizard() != null && this.getCurrentWizard() instanceof ChartWizardPane){
        	((ChartWizardPane)this.getCurrentWizard()).populate(cc);
        }
	}
	
	/**
	 * Go to any steps
	 */
    public void goTo(int step){
        // Example: going from data to style, the data pane first writes into cc; after the switch,
        // the style pane populates from cc and rebuilds its tabs.
        if(this.getCurrentWizard() != null && this.getCurrentWizard() instanceof ChartWizardPane){
            ((ChartWizardPane)this.getCurrentWizard()).update(cc);
        }
		super.goTo(step);		
        if(this.getCurrentWizard() != null && this.getCurrentWizard() instanceof ChartWizardPane){
        	((ChartWizardPane)this.getCurrentWizard()).populate(cc);
        }
    }
    
    /**
     * Get the Chart Collection
     * @return
     */
    public ChartCollection getChartCollection(){
    	return cc;
    }
    
    //Put final pane into cc
    public void finish(){
    	super.finish();
        // The pane showing at finish writes its fields into the collection, so getChartCollection
        // afterwards returns the last edits.
        if(this.getCurrentWizard() != null && this.getCurrentWizard() instanceof ChartWizardPane){
            ((ChartWizardPane)this.getCurrentWizard()).update(cc);
        }
    }
    
}
