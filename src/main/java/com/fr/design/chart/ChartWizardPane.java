package com.fr.design.chart;

import com.fr.chart.ChartCollection;
import com.fr.design.gui.core.wizard.JWizardPanel;

/**
 *  Superclass of Chart Wizard Panel
 * 
 */
public abstract class ChartWizardPane extends JWizardPanel {

	/**
	 * Update ChartCollection
	 * @param cc
	 */
	abstract public void update(ChartCollection cc);
	
	/**
	 * Populate ChartCollection
	 * @param cc
	 */
	abstract public void populate(ChartCollection cc);
	
}
