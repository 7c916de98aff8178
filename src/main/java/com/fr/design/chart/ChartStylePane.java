/*
 * Style step of the chart wizard: it shows tabs for the title, legend, plot and chart area of the
 * selected chart and writes their edits back. populate rebuilds every tab from scratch and fills
 * it from the chart. update copies each tab's values back into the chart, creating a title or
 * legend where the chart has none. update does nothing until populate has built the tabs, so a
 * populate must come first.
 */
package com.fr.design.chart;

import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.ChartCollection;
import com.fr.chart.Title;
import com.fr.chart.legend.Legend;
import com.fr.chart.plot.Plot;
import com.fr.design.chart.Legend.LegendPane;
import com.fr.design.chart.Title.TitlePane;
import com.fr.design.chart.comp.GeneralInfoPane;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * Chart wizard pane of style.
 */
public class ChartStylePane extends ChartWizardPane{

	private static final long serialVersionUID = 6012553483493272849L;
	private JTabbedPane tabbedPane;
	private TitlePane titlePane;
	private LegendPane legendPane;
	private GeneralInfoPane chartPane;
	private GeneralInfoPane plotPane;
	
	public ChartStylePane(){
		initComponents();
	}
	
	protected void initComponents() {
		setLayout(LayoutFactory.createBorderLayout());
		tabbedPane = new JTabbedPane();
		add(tabbedPane, BorderLayout.CENTER);	
	}

	/**
	 * populate Chart Collection of Style
	 */
	public void populate(ChartCollection cc) {
		if(cc == null) {
    		return;
		}
		populate(cc.getSelectedChart());
	}
	
	/**
	 * update the chart collection
	 */
	public void update(ChartCollection cc){
		if(cc == null){
			return;
		}			
        // With no chart selected, a new Chart is added to the collection so the style edits have
        // somewhere to be stored.
        Chart chart = cc.getSelectedChart();
        if(chart == null){
            chart = new Chart();
            cc.addChart(chart);
        }
		update(chart);
	}
	
	/**
	 * populate chartStylePane with chart.
	 */
	public void populate(Chart chart){
		if(chart == null){
			return;
		}
		
		initTabs();
		
		//Set title
		Title title = chart.getTitle();
		// A localized default title is shown when the chart has none, but it is only stored on the
		// chart when update runs.
		if(title == null) {
            title = new Title( Inter.getLocText("Chart") + Inter.getLocText("Title"));
		}
		titlePane.populate(title);
		
		//Set plot legend
		legendPane.populate(chart.getPlot().getLegend());
		
		//Set plot
		plotPane.populate(chart.getPlot());
		
		//set chart
		chartPane.populate(chart);
	}
	
	/**
	 * Initial tab pane.
	 */
	private void initTabs(){
		// The old panes are dropped on every populate, so no field values from an earlier chart
		// carry over into the new tabs.
		tabbedPane.removeAll();
		
		titlePane = new TitlePane();
		legendPane = new LegendPane();
		chartPane = new GeneralInfoPane();
		plotPane = new GeneralInfoPane();
		
		tabbedPane.add(Inter.getLocText("Title"), titlePane);
		tabbedPane.add(Inter.getLocText("ChartF-Legend"), legendPane);
		tabbedPane.add(Inter.getLocText("ChartF-Plot"), plotPane);
		tabbedPane.add(Inter.getLocText("D-ChartArea"), chartPane);
		
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * update chart
	 */
	public void update(Chart chart){
		// A null titlePane means populate never ran, so there are no tab values to write.
		if(chart == null || titlePane == null){
			return;
		}
		
		//update title
		Title title = chart.getTitle();
		if(title == null) {
			title = new Title();
		}
        titlePane.update(title);
		chart.setTitle(title);
		
		//update plot legend
		Legend legend = chart.getPlot().getLegend();
		if(legend == null){
			legend = new Legend();
		}
		legendPane.update(legend);

		//update plot
		Plot plot = chart.getPlot();
        // The legend, which may be newly created, is set on the plot before plotPane updates that
        // same plot.
        plot.setLegend(legend);		
		plotPane.update(plot);

		//update chart
		chartPane.update(chart);
	}

}
