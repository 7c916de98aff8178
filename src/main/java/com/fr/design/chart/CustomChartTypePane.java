/*
 * Lets the user pick the base chart type of a custom chart. A list of three main types sits on the
 * left, and on the right is a wrapping grid of preview icons for the chosen type's variants.
 * Sample charts are created per pane, and thumbnail copies of them without a title or legend back
 * the icons. populate finds the sample whose plot matches the custom plot's default plot and
 * selects it, and update stores the selected sample's plot as that default plot. Only charts whose
 * plot is a CustomPlot are read or changed.
 */
package com.fr.design.chart;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.ChartFactory;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.CustomPlot;
import com.fr.chart.plot.Plot;
import com.fr.design.chart.gui.PlotContainer;
import com.fr.dialog.BasicPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomChartTypePane extends BasicPane{
	
	/**
	 * Row i of charts holds the variants for typeName[i], so the two arrays must keep the same
	 * order and length.
	 */
	private String[] typeName = {Inter.getLocText("ChartF-Column"), Inter.getLocText("ChartF-Line"),  Inter.getLocText("ChartF-Area")};
	
	/**
	 * The three rows hold 3, 6 and 3 variants, and the icon grid for a type shows one icon per
	 * entry in its row.
	 */
	private Chart[][] charts = new Chart[][]{
			{ChartFactory.createBar2DChart(false, false, false),
			ChartFactory.createBar2DChart(false, true, false),
			ChartFactory.createBar2DChart(false, true, true)},		
			
			{ChartFactory.createLineChart(false, false, false),
			 ChartFactory.createLineChart(true, false, false),
			 ChartFactory.createLineChart(true, false, true),
			 ChartFactory.createLineChart(false, true, false),
			 ChartFactory.createLineChart(true, true, false),
			 ChartFactory.createLineChart(true, true, true)},			
				
			{ChartFactory.createAreaChart(false, false),
			ChartFactory.createAreaChart(true, false),
			ChartFactory.createAreaChart(true, true)}};

	private Chart[][] charts4Icon = null; 
	private JList mainTypeList;
	private JList iconViewList;
	private DefaultListModel iconListModel;
	 
	private JLabel infoLabel;
	
	public CustomChartTypePane(){
		//生成图标对象数组
		charts4Icon = new Chart[charts.length][];
		for(int i = 0; i < charts.length; i++){
			Chart[] typeCharts = charts[i];
			charts4Icon[i] = new Chart[typeCharts.length];
			for(int j = 0; j < typeCharts.length; j++){
				try {
					charts4Icon[i][j] = (Chart)typeCharts[j].clone();
					charts4Icon[i][j].setTitle(null);
					charts4Icon[i][j].getPlot().setLegend(null);
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
		
		
		mainTypeList = null;
		
		iconViewList = null;
		
		iconListModel = null;
		
		infoLabel = null;
		
		setLayout(LayoutFactory.createBorderLayout());
		
		final DefaultListModel typeListMode = new DefaultListModel(); 
		mainTypeList = new JList(typeListMode);
		
		//加入ChartType
		for(int i = 0; i < typeName.length; i++){
			    typeListMode.addElement(typeName[i]);
		}
		
		// listSelectionListener is a field initializer, so it is already assigned here even though
		// it is declared below the constructor.
		mainTypeList.addListSelectionListener(listSelectionListener);
		final JScrollPane mainTypeScrollPane = new JScrollPane(mainTypeList);
		mainTypeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);		
		
		iconViewList = new JList();
		iconListModel = new DefaultListModel();
		iconViewList.setModel(iconListModel);
		// A visible row count of 0 with HORIZONTAL_WRAP lets the icons wrap into as many rows as
		// the viewport width needs.
		iconViewList.setVisibleRowCount(0);
		iconViewList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		iconViewList.setCellRenderer(iconCellRenderer);
		
		final JScrollPane iconViewScrollPane = new JScrollPane(iconViewList);
		iconViewScrollPane.setPreferredSize(new Dimension(300, 300));		
		
		// Selecting the first type fires the listener, which fills the icon grid with that type's
		// thumbnails and selects the first one.
		mainTypeList.setSelectedIndex(0);
		
		JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, mainTypeScrollPane, iconViewScrollPane);
		center.setDividerLocation(120);
		center.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("M-Popup_ChartType")));
		
		add(center);
		
		iconViewList.setSelectedIndex(0);
	}

	/**
	 * 通过状态更新界面信息
	 * @param chart
	 */
	public void populate(Chart chart){
		if(chart == null){
			return;
		}
		
		Plot cplot = chart.getPlot();
		if(!(cplot instanceof CustomPlot)){
		    return;
		}
		//CustomPlot中的defaultPlot存储原来的图表类型，以便于从原来的图表类型继续恢复
		CustomPlot plot = (CustomPlot)cplot;
		cplot = plot.getDefaultPlot();

		
		// Both indices start at 0, so a default plot that matches no sample selects the first
		// column chart.
		int typeIndex = 0, iconIndex = 0;
		for(int j = 0; j < charts.length; j++){
			for(int i = 0; i < charts[j].length; i++){
			    Plot iconPlot = charts[j][i].getPlot();
			    if(iconPlot.match4GUI(cplot)){
			    	typeIndex = j;
			    	iconIndex = i;
			    	break;
			    }
			}
		}
		
		// The main type must be set first, because its listener refills the icon grid and resets
		// its selection to 0; the icon index is applied after that. Example: a match at
		// charts[1][3] selects the line type, loads six icons, then selects the fourth.
		mainTypeList.setSelectedIndex(typeIndex);
		iconViewList.setSelectedIndex(iconIndex);
	}
	
	/**
	 * 通过界面信息更新状态
	 * @param chart
	 */
	public void update(Chart chart){
		// The two selected indices address charts directly, so both lists need a selection before
		// update is called.
		int j = mainTypeList.getSelectedIndex();
		int k = iconViewList.getSelectedIndex();
		Chart newChart = charts[j][k];
		Plot plot = chart.getPlot();
		
		if (!(plot instanceof CustomPlot)){
			return;
		}
		
		CustomPlot columnPlot = (CustomPlot)plot;
		// The chosen sample's plot becomes the default plot that populate later compares against
		// the samples.
		columnPlot.setDefaultPlot((CategoryPlot)newChart.getPlot());
		
		chart.setPlot(columnPlot);
	}

	protected ListSelectionListener listSelectionListener = new ListSelectionListener(){
		public void valueChanged(ListSelectionEvent e) {
			int selectedIndex = mainTypeList.getSelectedIndex();
			// The icon grid is rebuilt from the thumbnails of the chosen type, one ChartIcon per
			// variant, and then the first icon is selected.
			Chart[] charts = charts4Icon[selectedIndex];
			
			iconListModel.clear();
			for(int i = 0; i < charts.length; i++){
			    iconListModel.addElement(new ChartIcon(charts[i]));				
			}
			
			iconViewList.setSelectedIndex(0);
		}};
		
		protected ListSelectionListener iconViewListSL = new ListSelectionListener(){
			private Chart chart;
			private String text;
			private Plot plot;

			public void valueChanged(ListSelectionEvent e) {
				Object value = iconViewList.getSelectedValue();
				if(value != null){
					chart = ((ChartIcon)value).getChart();
				    plot = chart.getPlot();
				    PlotContainer plotContainer = PlotContainer.getPlotContainer(plot);
					if(plotContainer != null){
						text = plotContainer.getString(plot);
					}else{
						text = "";
					}
					infoLabel.setText(text);
				}
			}};
			
			ListCellRenderer iconCellRenderer = new DefaultListCellRenderer(){

				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// The default renderer applies selection colours and font first; the text is
					// then cleared so only the icon shows.
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					setText("");					
					if(value instanceof ChartIcon){
						setIcon((ChartIcon)value);
						setHorizontalAlignment(JLabel.CENTER);
						setPreferredSize(new Dimension(240, 220));	
						// Selected cells get a green background in place of the default selection
						// colour. Each cell's border is titled with the PlotContainer description
						// of its plot, or left blank when no container is found.
						if(isSelected){
				            setBackground(Color.green);
						}	
						Plot plot = ((ChartIcon)value).getChart().getPlot();
						PlotContainer plotContainer = PlotContainer.getPlotContainer(plot);
						String text = "";
						if(plotContainer != null){
							text = plotContainer.getString(plot);
						}
						this.setBorder(BorderFactory.createTitledBorder(text));
					}
					return this;
				}};
    
}
