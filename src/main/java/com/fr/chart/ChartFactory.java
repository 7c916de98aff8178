/*
 * Builds preset charts, with one factory method per plot family; each configures a new plot from
 * its arguments and wraps it in a Chart. When the class loads, a static initializer calls these
 * methods and stores the results in allChartTypes. It has one row per family, in the same order as
 * the localised labels in allChartNames, so row i belongs to label i. The percentage variants
 * share one pattern: the value axis and the default data label both get a "0%" DecimalFormat.
 */
package com.fr.chart;

import com.fr.base.Inter;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.plot.Area3DPlot;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.Bar3DPlot;
import com.fr.chart.plot.CustomPlot;
import com.fr.chart.plot.Line3DPlot;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.data.ChartDataModel;

import java.text.DecimalFormat;

/**
 * Factory class to create charts. 
 */
public abstract class ChartFactory {
	
	/** 所有图表的名称 */
	public static String[] allChartNames = new String[] {
			Inter.getLocText("ChartF-Column"),
			Inter.getLocText("ChartF-Line"),
			Inter.getLocText("ChartF-Bar"),
			Inter.getLocText("ChartF-Pie"),
			Inter.getLocText("ChartF-Area"),
			Inter.getLocText("ChartF-XYScatter"),
			Inter.getLocText("ChartF-Radar"),
			Inter.getLocText("ChartF-Stock"),
			Inter.getLocText("ChartF-Meter"),
			Inter.getLocText("ChartF-Range_Chart"),
			Inter.getLocText("ChartF-Custom")
	};

	/** 所有图表的预设类型 */
	public static Chart[][] allChartTypes;

	static {
		// The rows hold 6, 7, 6, 4, 6, 3, 4, 4, 1, 1 and 1 presets. Within the bar rows, the
		// plain, stacked and stacked-percentage forms come first in 2D, then the same three in 3D.
		// The first row is vertical (isHorizontal false) and the third horizontal. In the preset
		// calls, percentage is only set together with stacking.
		allChartTypes = new Chart[][] {
				/*1*/{createBar2DChart(false, false, false), createBar2DChart(false, true, false), createBar2DChart(false, true, true), createBar3DChart(false, false, false), createBar3DChart(false, true, false), createBar3DChart(false, true, true)},
				/*2*/{createLineChart(false, false, false), createLineChart(true, false, false), createLineChart(true, false, true), createLineChart(false, true, false), createLineChart(true, true, false), createLineChart(true, true, true), createLine3DChart()},
				/*3*/{createBar2DChart(true, false, false), createBar2DChart(true, true, false), createBar2DChart(true, true, true), createBar3DChart(true, false, false), createBar3DChart(true, true, false), createBar3DChart(true, true, true)},
				/*4*/{createPieChart(0), createPieChart(6), createPie3DChart(0), createPie3DChart(15)},
				/*5*/{createAreaChart(false, false), createAreaChart(true, false), createAreaChart(true, true), createArea3DChart(false, false), createArea3DChart(true, false), createArea3DChart(true, true)},
				/*6*/{createXYScatterChart(true, false), createXYScatterChart(true, true), createXYScatterChart(false, true)},
				/*7*/{createRadarChart(true, false, false), createRadarChart(true, true, false), createRadarChart(true, false, true), createRadarChart(true, true, true)},
				/*8*/{createStockChart(0), createStockChart(1), createStockChart(2), createStockChart(3)},
				/*9*/{createMeterChart()},
				/*10*/{createRangeChart()},
				/*11*/{createCustomChart()},
		}; //end of allChartTypes
	} //end of static

	/** 建立二维条形图 */
	public static Chart createBar2DChart(boolean isHorizontal, boolean isStacked, boolean isPercentage) {
		Bar2DPlot plot = new Bar2DPlot();
		// Among these factories, only the 2D bar plot is given chart data when it is created,
		// fetched from ChartDataModel for the new plot.
		plot.setChartData(ChartDataModel.getChartData(plot));
		plot.setIsHorizontal(isHorizontal);
		plot.setIsStacked(isStacked);
		if(isStacked) {
			// Stacked 2D bars get a series overlap of 1.0. The 3D version below sets 1.0 whether
			// or not it is stacked.
			plot.setSeriesOverlapPercent(1.0);
		}
		plot.setIsPercentage(isPercentage);
		if(isPercentage) {
			// The "0%" pattern multiplies by 100 and adds a percent sign, so a value of 0.254 is
			// shown as 25%.
			plot.getValueAxis().setFormat(
				new DecimalFormat("0%"));
			DataLabelInfo DL = new DataLabelInfo();
			DL.setFormat(new DecimalFormat("0%"));
			plot.getDataSeriesCollection().setDefaultDataLabelInfo(DL);
		}
		return new Chart(plot);		
	}

	/** 建立三维条形图 */
	public static Chart createBar3DChart(boolean isHorizontal, boolean isStacked, boolean isPercentage) {
		Bar3DPlot plot = new Bar3DPlot();
		plot.setIsHorizontal(isHorizontal);
		plot.setIsStacked(isStacked);
		plot.setSeriesOverlapPercent(1.0);
		plot.setIsPercentage(isPercentage);
		if(isPercentage) {
			plot.getValueAxis().setFormat(
				new DecimalFormat("0%"));
			DataLabelInfo DL = new DataLabelInfo();
			DL.setFormat(new DecimalFormat("0%"));
			plot.getDataSeriesCollection().setDefaultDataLabelInfo(DL);
		}
		return new Chart(plot);		
	}

	/** 建立饼形图 */
	public static Chart createPieChart(int separatePercent) {
		PiePlot plot = new PiePlot();
		(plot).setSeparatePercent(separatePercent);
		return new Chart(plot);		
	}
	
	/** 建立三维饼形图 */
	public static Chart createPie3DChart(int separatePercent) {
		// A Pie3DPlot fits a PiePlot variable, so this method shares the same setter call as the
		// 2D version.
		PiePlot plot = new Pie3DPlot();
		(plot).setSeparatePercent(separatePercent);
		return new Chart(plot);		
	}

	/** 建立线形图 */
	public static Chart createLineChart(boolean isStacked, boolean isMarker, boolean isPercentage) {
		LinePlot plot = new LinePlot();
		plot.setIsStacked(isStacked);
		// Marker display is independent of stacking. The line presets cover every combination
		// except a plain percentage line without stacking.
		plot.setIsShowMarker(isMarker);
		plot.setIsPercentage(isPercentage);
		if(isPercentage) {
			plot.getValueAxis().setFormat(
				new DecimalFormat("0%"));
			DataLabelInfo DL = new DataLabelInfo();
			DL.setFormat(new DecimalFormat("0%"));
			plot.getDataSeriesCollection().setDefaultDataLabelInfo(DL);
		}
		return new Chart(plot);		
	}

	/** 建立三维线形图 */
	public static Chart createLine3DChart() {
		Plot plot = new Line3DPlot();
		return new Chart(plot);		
	}
	
	/** 建立自定义图 */
	public static Chart createCustomChart() {
		Plot plot = new CustomPlot();
        ((CustomPlot)plot).putStylePlot(0, new Bar2DPlot());
        ((CustomPlot)plot).putStylePlot(1, new LinePlot());
        ((CustomPlot)plot).putStylePlot(2, new LinePlot());
        ((CustomPlot)plot).putStylePlot(3, new LinePlot());
        ((CustomPlot)plot).putStylePlot(4, new LinePlot());
        ((CustomPlot)plot).putStylePlot(5, new LinePlot());
        ((CustomPlot)plot).putStylePlot(6, new LinePlot());
		return new Chart(plot);		
	}

	/** 建立面积图 */
	public static Chart createAreaChart(boolean isStacked, boolean isPercentage) {
		AreaPlot plot = new AreaPlot();
		// Only the 2D area chart sets series alpha to 0.6. The 3D area factory leaves the
		// collection's default alpha as it is.
		plot.getDataSeriesCollection().setDefaultAlpha(0.6f);
		plot.setIsStacked(isStacked);
		plot.setIsPercentage(isPercentage);
		if(isPercentage) {
			plot.getValueAxis().setFormat(
				new DecimalFormat("0%"));
			DataLabelInfo DL = new DataLabelInfo();
			DL.setFormat(new DecimalFormat("0%"));
			plot.getDataSeriesCollection().setDefaultDataLabelInfo(DL);
		}
		return new Chart(plot);		
	}

	/** 建立三维面积图 */
	public static Chart createArea3DChart(boolean isStacked, boolean isPercentage) {
		Area3DPlot plot = new Area3DPlot();
		plot.setIsStacked(isStacked);
		plot.setIsPercentage(isPercentage);
		if(isPercentage) {
			plot.getValueAxis().setFormat(
				new DecimalFormat("0%"));
			DataLabelInfo DL = new DataLabelInfo();
			DL.setFormat(new DecimalFormat("0%"));
			plot.getDataSeriesCollection().setDefaultDataLabelInfo(DL);
		}
		return new Chart(plot);		
	}
	
	/** 建立仪表图 */
	public static Chart createMeterChart() {
		Plot plot = new MeterPlot();
		return new Chart(plot);		
	}
	
	/** 建立范围图 */
	public static Chart createRangeChart() {
		Plot plot = new RangePlot();
		// Range charts also draw their series at 0.6 alpha.
		plot.getDataSeriesCollection().setDefaultAlpha(0.6f);
		return new Chart(plot);		
	}

	/** 建立散点图 */
	public static Chart createXYScatterChart(boolean isShowMarker, boolean isShowLine) {
	    XYScatterPlot plot = new XYScatterPlot();
	    // The scatter presets are markers only, markers with lines, and lines only.
	    plot.setShowMarker(isShowMarker);
	    plot.setShowLine(isShowLine);
	    
	    return new Chart(plot);
	}
	
	
	/** 建立雷达图 */
	public static Chart createRadarChart(boolean isShowLine, boolean isShowMarker, boolean isFilled) {
	    RadarPlot plot = new RadarPlot();
	    plot.setShowLine(isShowLine);
	    plot.setShowMarker(isShowMarker);
	    plot.setIsFilled(isFilled);
	    if(isFilled) {
	    	// Series are made translucent at 0.5 only when the radar is filled. Unfilled presets
	    	// keep the collection's default alpha.
	    	plot.getDataSeriesCollection().setDefaultAlpha(0.5f);
	    }
	    return new Chart(plot);
	}

	/** 建立股票图 */
	public static Chart createStockChart(int iniStockStyle) {
	    // The style number is passed straight to the plot, and the presets use 0 to 3.
	    StockPlot plot = new StockPlot(iniStockStyle);
	    return new Chart(plot);
	}
}
