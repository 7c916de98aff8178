/*
 * Abstract base for chart plots that turns tabular chart data into series glyphs, legend items and
 * axis bounds. It holds three pieces of shared state: chartData with the values, a
 * DataSeriesCollection with per-index colors, borders, markers and label infos, and the legend.
 * addSeries2Plot copies chartData into DataSeries and DataPoints inside a PlotGlyph; a subclass's
 * createSeriesGlyph then builds shapes from those points and createDataLabelInfo attaches labels.
 * Legend items read the same collection by index. Abstract hooks let each chart type choose
 * margins, axis layout and series shapes, while XML reading and writing, cloning and equality
 * cover the shared state.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartModule;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.AxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.legend.Legend;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 图形元素
 */
public abstract class Plot extends ChartModule {
    
	private static final long serialVersionUID = 6362269816037714449L;
	/**
	 * Tag name that readXML also recognizes for the nested element a subclass writes, as PiePlot
	 * does.
	 */
	public static final String XML_TAG = "Plot";
	
	//图表数据
	protected ChartData chartData = null;
	
	//每一个系列元素的集合
	private DataSeriesCollection dataSeriesCollection = new DataSeriesCollection();
	
	//图例
	protected Legend legend = new Legend(); //所有图表都会有Legend

	/**
	 * 构造函数
	 */
	public Plot(){
		// Runs after the field initializers, so dataSeriesCollection and legend already exist when
		// a subclass constructor body uses them.
		setChartData(ChartDataModel.getChartData(this));
	}
	
	/**
	 * 设置图例
	 * @param legend 图例
	 */
	public void setLegend(Legend legend){
		this.legend = legend;
	}
	
	/**
	 * 返回图例
	 * @return 图例
	 */
	public Legend getLegend(){
		return this.legend;
	}
	
	/**
	 * 设置元素集合
	 * @param dataSeriesCollection 元素集合
	 */
	public void setDataSeriesCollection(DataSeriesCollection dataSeriesCollection){
		this.dataSeriesCollection = dataSeriesCollection;
	}
	
	/**
	 * 获取元素集合
	 * @return 元素集合
	 */
	public DataSeriesCollection getDataSeriesCollection(){
		return this.dataSeriesCollection;
	}
	
	/**
	 * 设置图表数据
	 * @param chartData 图表数据
	 */
	public void setChartData(ChartData chartData){
		this.chartData = chartData;
	}
	
	/**
	 * 获取图表数据
	 * @return 图表数据
	 */
	public ChartData getChartData(){
		return this.chartData;
	}

	/*
	 * plot是否保持序列的绘制顺序不变
	 */
	public boolean isReserverSeriesPaintOrder() {
		return false;
	}
	
	/**
	 * 创建外部空隙
	 * @return 空隙
	 */
	public abstract Insets createOuterIntsets();
	
	/**
	 * 把数据添加到Plot里面
	 * @param glyph 显示区域
	 */
	public void addSeries2Plot(PlotGlyph glyph){
		// A null chartData gives an end index of 0, so nothing is added.
		addSeriesByIndex(0, chartData == null ? 0 : chartData.getSeriesCount(), glyph);
	}
	
	/**
	 * 把数据添加到Plot里面
	 * @param startIndex 数据起始索引
	 * @param endIndex 数据结束索引
	 * @param glyph 显示区域
	 */
	protected void addSeriesByIndex(int startIndex, int endIndex, PlotGlyph glyph){
		
		// Series indices run from startIndex up to but not including endIndex, clipped to the real
		// series count.
		int count = chartData == null ? 0 : chartData.getSeriesCount();
		
		for(int i = startIndex;i < endIndex && i < count; i++){
			// Series are renumbered from 0 inside the glyph: with startIndex 2, endIndex 5 and 4
			// series, series 2 and 3 are added as 0 and 1.
			DataSeries series = new DataSeries(i - startIndex);
			series.setSeriesName(Utils.objectToString(chartData.getSeriesLabel(i)));
			glyph.addSeries(series);
			// Every series gets one point per category, in category order, so point j always
			// matches category j.
			for(int j = 0;j < chartData.getCategoryLabelCount();j++){
				double value = 0;
				String seriesName = null;
				String categoryName = null;
				//此处还是要判断一下的。减少空指针异常。
				if(i < chartData.getSeriesCount() && j < chartData.getCategoryLabelCount()){
					// A missing value becomes 0 through valueAt, so every category still gets a
					// point.
					value = valueAt(chartData, i, j);
				}
				
				if(j < chartData.getCategoryLabelCount()){
					categoryName =  Utils.objectToString(chartData.getCategoryLabel(j));
				}
				if(i < chartData.getSeriesCount()){
					seriesName = Utils.objectToString(chartData.getSeriesLabel(i));
				}
				series.addDataPoint(new DataPoint(j,categoryName, seriesName, value));
			}
		}
	}
	
	/**
	 * 创建图例条目
	 * @param glyph plot区域
	 * @return 图例条目
	 */
	public LegendItem[] createLegendItems(PlotGlyph glyph){
		// One legend entry per series already in the glyph, so addSeries2Plot must run first for
		// entries to appear.
		LegendItem[] items = new LegendItem[glyph.getSeriesSize()];
		for(int i = 0;i < items.length;i++){
			items[i] = new LegendItem(glyph.getSeries(i).getSeriesName());
			items[i].setLineMarkerIcon(getLineMarkerIconByIndex(i));
		}
		return items;
	}
	
	//根据内容来创建legenditem。
	protected LegendItem[] createLegendItemByCategory(ChartData chartData){
		// Styles are indexed by category, so entry i uses the same series-collection color as
		// category i.
		LegendItem[] items = new LegendItem[chartData.getCategoryLabelCount()];
		for(int i = 0;i < chartData.getCategoryLabelCount();i++){
			items[i] = new LegendItem(Utils.objectToString(chartData.getCategoryLabel(i)));
			items[i].setLineMarkerIcon(getLineMarkerIconByIndex(i));
		}
		return items;
	}
	
	/**
	 * 根据索引找到LineMarkerIcon。
	 * @param i： 数据系列的索引。
	 * @return LineMarkerIcon。
	 */
	protected LineMarkerIcon getLineMarkerIconByIndex(int i){
		Color color = getDataSeriesCollection().getSeriesColor(i);
		Marker marker = null;
		// Icons have no line and no marker unless a subclass turns on showLine or showMarker.
		int lineStyle = GraphHelper.LINE_NONE;
		if(showLine()){
			lineStyle = getDataSeriesCollection().getBorderLineStyle(i);
		}
		
		if(showMarker()){
			marker = getDataSeriesCollection().getMarker(i);
			// Sets the marker to 60 percent of its current size for the legend, so a size of 10
			// becomes 6.
			marker.setSize(marker.getSize()*0.6);
		}
		
		LineMarkerIcon lineMarkerIcon = new LineMarkerIcon(color,lineStyle,marker);
		lineMarkerIcon.setAlpha(getDataSeriesCollection().getDefaultAlpha());
		return lineMarkerIcon;
	}
	
	/**
	 * 根据索引找到的LineMarkerIcon是否有直线。
	 * @return 是否有直线。
	 */
	protected boolean showLine(){
		// Hook that chart types override when their legend icons should show the series line
		// style.
		return false;
	}
	
	/**
	 * 根据索引找到的LineMarkerIcon是否有标记点。
	 * @return 是否有标记点。
	 */
	protected boolean showMarker(){
		return false;
	}
	
	/**
	 * 创建坐标轴边界 
	 * 每个plot需要实现自己的坐标轴边界创建方式。
	 * @param glyph plot 区域
	 */
	public abstract void createAxisBounds(PlotGlyph glyph);
	
	/**
	 * 创建坐标轴的孩子结点 
	 * 每个plot需要实现自己的坐标轴孩子结点的创建方式
	 * @param glyph plot 区域
	 */
	public abstract void createAxisChildren(PlotGlyph glyph);
	
	/**
	 * 创建系列的子元素 
	 * @param glyph 元素容器
	 */
	public abstract void createSeriesGlyph(PlotGlyph glyph);
	
	/**
     * 创建数据标签
	 * @param point 数据点
     * @param i 索引
     * @return 数据标签信息
     */
	public DataLabelInfo createDataLabelInfo(DataPoint point,int i){
		// Label info is looked up by the index the caller passes; with no info, the point gets no
		// label and null is returned.
		DataLabelInfo dinfo = getDataSeriesCollection().getDataLabelInfo(i);
		TextGlyph label = null;
		if(dinfo != null){
			label = (TextGlyph)dinfo.createDataLabel(point);
			label.getInfo().setAlpha(getDataSeriesCollection().getDefaultAlpha());
			point.setDataLabel(label);
		}
		return dinfo;
	}
	/**
	 * The value of the series at the category; a missing value counts as 0.
	 */
	protected static double valueAt(ChartData data, int series, int category) {
		Number n = data.getValueAt(series, category);
		return n == null ? 0 : n.doubleValue();
	}

	/**
	 * 从图表参数中获取极大值
	 * @param chartData 图表数据
	 * @return 最大值
	 */
	public double getMaxValueFromData(ChartData chartData){
		double max = 0;
		for(int i = 0;i < chartData.getCategoryLabelCount();i++){
			for(int j = 0;j < chartData.getSeriesCount();j++){
				max = valueAt(chartData, j, i) > max ? valueAt(chartData, j, i) : max;
			}
		}
		// Starting from 0 keeps the result at or above 0; the 1.1 factor adds headroom, so a
		// maximum of 50 gives 55 and all-negative data gives 0.
		return max*1.1;
	}
	public double getMinValueFromData(ChartData chartData){
		// Starting from 0 keeps the result at or below 0, so a minimum of -20 gives -22 and
		// all-positive data gives 0.
		double min = 0;
		for(int i = 0;i < chartData.getCategoryLabelCount();i++){
			for(int j = 0;j < chartData.getSeriesCount();j++){
				min = valueAt(chartData, j, i) < min ? valueAt(chartData, j, i) : min;
			}
		}
		return min*1.1;
	}
	
	/**
	 * 重新设置coord坐标位置
	 * @param axis 坐标轴
	 * @param referValue 参考值
	 */
	public void refreshBounds(AxisGlyph axis,double referValue){
		// Replaces one extent of the axis bounds with referValue (height for positions 3 and 1,
		// width for positions 2 and 4), then sets the origin relative to the new bounds. Any other
		// position keeps the bounds and an origin of (0,0).
		Rectangle2D axisBounds = axis.getBounds();
		Point2D.Double axisOrigin = new Point2D.Double(0,0);
		int axisPosition = axis.getAxis().getPosition();
		int axisLabelPosition = axis.getAxis().getAxisLabelPosition();
		//根据坐标轴位置和标签位置计算坐标轴的边界和原点
		if(axisPosition == 3){

			if(axisLabelPosition == 3 || axisLabelPosition == 1){
				axisBounds = new Rectangle2D.Double(axisBounds.getX(),axisBounds.getY(),axisBounds.getWidth(),referValue);
				axisOrigin = new Point2D.Double(0,0);
			}else if(axisLabelPosition == 2){
				// With a grid length of 100 and referValue 30, the band starts 130 above the old
				// top and the origin sits at y 130 inside it.
				axisBounds = new Rectangle2D.Double(axisBounds.getX(),axisBounds.getY() - axis.getAxisGridLength() - referValue,axisBounds.getWidth(),referValue);
				axisOrigin = new Point2D.Double(0,axis.getAxisGridLength() + axisBounds.getHeight());
			}else{
				axisBounds = new Rectangle2D.Double(axisBounds.getX(),axisBounds.getY(),axisBounds.getWidth(),referValue);
			}
		}else if(axisPosition == 2){
			if(axisLabelPosition == 3 || axisLabelPosition == 1){
				axisBounds = new Rectangle2D.Double(axisBounds.getX() + axisBounds.getWidth() - referValue,axisBounds.getY(),referValue,axisBounds.getHeight());
				// axisBounds was just rebuilt, so its width here is referValue: with referValue 40
				// the origin is (40, height), the band's bottom-right corner.
				axisOrigin = new Point2D.Double(axisBounds.getWidth(),axisBounds.getHeight());
			}else if(axisLabelPosition == 2){
				axisBounds = new Rectangle2D.Double(axisBounds.getX() + axisBounds.getWidth() + axis.getAxisGridLength(),axisBounds.getY(),referValue,axisBounds.getHeight());
				axisOrigin = new Point2D.Double(- axis.getAxisGridLength(),axisBounds.getHeight());
			}else{
				axisBounds = new Rectangle2D.Double(axisBounds.getX() + axisBounds.getWidth() - referValue,axisBounds.getY(),referValue,axisBounds.getHeight());
				axisOrigin = new Point2D.Double(axisBounds.getX() + axisBounds.getWidth() + referValue,axisBounds.getHeight());
			}

		}else if(axisPosition == 4){
			if(axisLabelPosition == 1){
				axisBounds = new Rectangle2D.Double(axisBounds.getX() -referValue - axis.getAxisGridLength(),axisBounds.getY(),referValue,axisBounds.getHeight());
				axisOrigin = new Point2D.Double(referValue + axis.getAxisGridLength(),axisBounds.getHeight());
			}else{
				axisBounds = new Rectangle2D.Double(axisBounds.getX(),axisBounds.getY(),referValue,axisBounds.getHeight());
				axisOrigin = new Point2D.Double(0,axisBounds.getHeight());
			}
		}else if(axisPosition == 1){
			if(axisLabelPosition == 1){
				axisBounds = new Rectangle2D.Double(axisBounds.getX(),axisBounds.getY() + referValue + axis.getAxisGridLength(),axisBounds.getWidth(),referValue);
				axisOrigin = new Point2D.Double(0,-referValue - axis.getAxisGridLength());
			}else{
				axisBounds = new Rectangle2D.Double(axisBounds.getX(),axisBounds.getY(),axisBounds.getWidth(),referValue);
				axisOrigin = new Point2D.Double(0,axisBounds.getHeight());
			}

		}

		axis.setBounds(axisBounds);
		axis.setOrigin(axisOrigin);
	}
	
	/**
     * 与gui界面设置是否是同一类型
     * @param plot 图形元素封装
     * @return 如果是同一类型返回true
     */
    public boolean match4GUI(Plot plot){
    	// Returns false for null, otherwise true only when both objects have the same class name;
    	// subclasses such as PiePlot add their own fields to this check.
    	if(plot == null){
    		return false;
    	}
    	return ComparatorUtils.equals(this.getClass().getName(), plot.getClass().getName());
    }
	
    /**
     * 读取xml
     * @param reader xml数据流
     */
    public void readXML(XMLableReader reader) {
		// Each call handles one child element and ignores unknown tag names; SeriesCollection and
		// Legend replace the current objects rather than merging into them.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("SeriesCollection".equals(tagName)) {
				this.dataSeriesCollection =  (DataSeriesCollection)reader.readXMLObject(new DataSeriesCollection());
			}else if ("Legend".equals(tagName)) {
				this.legend =  (Legend)reader.readXMLObject(new Legend());
			}else if (XML_TAG.equals(tagName) || "Line3DPlot".equals(tagName)) {
				// the element a plot writes inside the one of its class
				reader.readXMLObject(this);
			}else if(tagName.endsWith("ChartData")){
				// Any tag ending in ChartData is read as chart data, so differently named data
				// classes share this branch.
				chartData = ReportXMLUtils.readChartData(reader);
			}
		}
	}
    
    /**
	 * 输出XML
	 * @param writer 写流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// After the inherited output, writes the series collection, chart data and legend in that
		// order, skipping any that is null.
		super.writeXML(writer);
		if (this.dataSeriesCollection != null) {
			this.dataSeriesCollection.writeXML(writer);
		}
		if(this.chartData != null){
			this.chartData.writeXML(writer);
		}
		if(this.legend != null){
			this.legend.writeXML(writer);
		}
	}
	
	public Object clone() throws CloneNotSupportedException{
		Plot plot = (Plot)super.clone();
		if(this.getDataSeriesCollection() != null){
			// The clone's series collection and legend are set to the results of their own clone
			// calls; chartData is left as the inherited clone produced it.
			plot.setDataSeriesCollection((DataSeriesCollection)this.getDataSeriesCollection().clone());
		}
		if(this.legend != null){
			plot.legend = (Legend)this.legend.clone();
		}
		return plot;
	}

	/*
	 * 进行属性值相等的判断。
	 * @param o， 需要进行判断的对象。
	 * @return 如果属性值相等，则返回true。
	 */
	public boolean equals(Object o){
		if (!(o instanceof Plot)) {
			return false;
		}
		Plot tmpPlot = (Plot) o;
		if (!super.equals(tmpPlot)) {
			return false;
		}
		
		// After the inherited checks, the series collection, chart data and legend are each
		// compared with Equals.equals.
		if (!Equals.equals(tmpPlot.getDataSeriesCollection(),this.getDataSeriesCollection())) {
			return false;
		}
		
		if (!Equals.equals(tmpPlot.chartData,this.chartData)) {
			return false;
		}
		
		if (!Equals.equals(tmpPlot.getLegend(),this.getLegend())) {
			return false;
		}
		return true;
	}
}
