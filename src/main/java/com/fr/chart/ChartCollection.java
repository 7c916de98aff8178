/*
 * Keeps an ordered list of named charts and an optional filter definition, and renders the chart
 * at the inherited selected index. Each chart is stored as a NO name/object pair, so a name and
 * its chart share one index. paint fetches fresh data for the selected chart's plot and draws its
 * glyph as an image at the given size. createChartPainter builds glyphs for every chart instead.
 * XML reading empties the list when the element's attributes arrive, then appends one chart per
 * Chart child, so reading into a used instance does not duplicate charts.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.NO;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.data.core.define.FilterDefinition;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.Painter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a chart collection.
 */
public class ChartCollection extends ChartLayout implements Painter {
	//~ Static fields/initializers-------------------------------------------------------------------------------------
	
	//---------标签---------
	public static final String XML_TAG = "CC";
    //---------------------
	
	//~ Instance fields------------------------------------------------------------------------------------------------
	
	//图表的名称对 (用于弹出式选择)
	private List					nameObjectList;
	//过滤器定义
	private FilterDefinition		filterDefinition;
	
	//~ Constructor----------------------------------------------------------------------------------------------------
	
	/**
	 * 构造函数
	 */
	public ChartCollection() {
		// Starts empty, so getSelectedChart returns null until a chart is added.
		this.nameObjectList = new ArrayList();
	}
	
	//~ Methods--------------------------------------------------------------------------------------------------------
	
	/**
	 * 添加默认名的图表
	 * @param chart 图表
	 */
	public void addChart(Chart chart) {
		// Every call uses the same name, and the list does not reject duplicate names.
		addNamedChart("Default", chart);
	}
	
	/**
	 * 添加指定名的图表
	 * @param chartName 图表名
	 * @param chart 图表
	 */
	public void addNamedChart(String chartName, Chart chart) {
		// The pair is appended at the end, so the new chart's index equals the previous
		// getChartSize().
		this.nameObjectList.add(new NO(chartName, chart));
	}
	
	/**
	 * 获取图表个数
	 * @return 图表个数
	 */
	public int getChartSize() {
		return this.nameObjectList.size();
	}
	
	/**
	 * 获取图表名
	 * @param index 图表下标
	 * @return 图表名
	 */
	public String getChartName(int index) {
		// An index outside 0 to getChartSize()-1 throws IndexOutOfBoundsException from the list.
		return ((NO) this.nameObjectList.get(index)).getName();
	}
	
	/**
	 * 获取图表
	 * @param index 图表下标
	 * @return 图表
	 */
	public Chart getChart(int index) {
		return (Chart) ((NO) this.nameObjectList.get(index)).getObject();
	}
	
	/**
	 * 移除所有图表
	 */
	public void removeAllCharts() {
		this.nameObjectList.clear();
	}
	
	/**
	 * 设置过滤器
	 * @param fd 即将设置的fd
	 */
	public void setFilterDefinition(FilterDefinition fd) {
		this.filterDefinition = fd;
	}
	
	/**
	 * 获取过滤器
	 * @return 过滤器
	 */
	public FilterDefinition getFilterDefinition() {
		return this.filterDefinition;
	}
	
	/**
	 *返回选择的图表
	 */
	public Chart getSelectedChart() {
		// Math.max turns a negative selection such as -1 into 0, so the first chart is chosen.
		// After that, the bounds test only returns null when the list is empty or the index is at
		// or past its size.
		int index = Math.max(0, getSelectedIndex());
		
		return (index >= 0 && index < getChartSize()) ?getChart(index) : null;
	}
	
	/**
	 *创建ChartPainter，并复制选中下标和列数
	 */
	public ChartPainter createChartPainter(ChartData data) {
		ChartPainter ret = new ChartPainter();
		
		for (int i = 0, len = getChartSize();  i < len;  i++) {
			// Every chart's plot receives the same data object before its glyph is built, and all
			// glyphs are a fixed 200 by 200.
			getChart(i).getPlot().setChartData(data);
			ChartGlyph glyph = getChart(i).createGlyph(200, 200);
			ret.addNamedGlyph(getChartName(i), glyph);
		}
		
		// The raw selected index is copied, not the clamped value used by getSelectedChart.
		ret.setSelectedIndex(getSelectedIndex());
		ret.setColumns(getColumns());
		
		return ret;
	}

	/**
	 * 绘制
	 * @param g
	 * @param width
	 * @param height
	 * @param style
	 */
	public void paint(Graphics g, int width, int height, Style style) {
		Graphics2D	g2d = (Graphics2D) g;

		Chart selectedChart = getSelectedChart();
		if (selectedChart == null) {
			return;
		}
		// Data is looked up again for each paint and set on the plot before the glyph is built,
		// because the glyph draws from the plot's data.
		ChartData  chartData = ChartDataModel.getChartData(getSelectedChart().getPlot());
		getSelectedChart().getPlot().setChartData(chartData);
		Image img = getSelectedChart().createGlyph(width, height).toImage(width, height);
		GraphHelper.paintImage(g2d, width, height, img, Style.getInstance(), 1, width, height);
	}
	
	/**
	 * 读取xml
	 * @param reader XML读入流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// Clearing here, before any Chart child is read, means the charts read from XML replace
		// the existing ones rather than adding to them.
		if (reader.isAttr()) {
			//清除以添加读出的数据集
			removeAllCharts();
		}
		
    	if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
    		
    		if ("Chart".equals(tagName)) {
    			Chart chart = new Chart();
    			
    			// The chart is added before its content is read. Its outer element carries only
    			// the name. The inner Chart element that Chart.writeXML emits is handled by the
    			// XML_TAG branch of Chart.readXML.
    			addNamedChart(reader.getAttr("name"), chart);
    			reader.readXMLObject(chart);
    		} else if (tagName.endsWith("Definition")) {
                // Any child tag ending in "Definition" is taken as the filter.
                filterDefinition = ReportXMLUtils.readDefinition(reader);
			}
    	}
    }
	
	/**
	 * 写XML流
	 * @param writer XML写出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		int imax = getChartSize();
		for (int i = 0;  i < imax;  i++) {
			// Each chart is wrapped in an outer Chart element carrying its name. Chart.writeXML
			// then writes its own Chart element with a class attribute inside it.
			writer.startTAG("Chart").attr("name", getChartName(i));
			getChart(i).writeXML(writer);
			writer.end();
		}
        if (filterDefinition != null) {
        	filterDefinition.writeXML(writer);
        }
	}
	
	/**
	 * 生成副本
	 * @return Object 副本
	 * @throws CloneNotSupportedException 如果不支持副本操作
	 */
	public Object clone() throws CloneNotSupportedException {
		ChartCollection cc = (ChartCollection) super.clone();

        //不共享引用，使用新的
		cc.nameObjectList = new ArrayList(getChartSize());

		for (int i = 0, size = getChartSize();  i < size;  i++) {
			cc.addNamedChart(getChartName(i), (Chart) getChart(i).clone());
		}
		if (filterDefinition != null) {
			cc.filterDefinition = (FilterDefinition) filterDefinition.clone();
		}

        return cc;
    }
	
	/**
	 * 比较两个图表集的实质内容是否相同
	 * @param o 用于比较的图表集
	 * @return 是否相等
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ChartCollection)) return false;
		ChartCollection cwh = (ChartCollection) o;
		
		if (!super.equals(cwh)) 							return false;
		if (!Equals.equals(cwh.filterDefinition,   filterDefinition))	return false;
		// Sizes are compared first so the loop cannot index past the shorter list. Both the order
		// of the charts and their names affect equality.
		if (cwh.nameObjectList.size() != nameObjectList.size()) return false;
		for (int i = 0, imax = cwh.getChartSize();  i < imax;  i++) {
			if (!Equals.equals(cwh.getChart(i), 		   getChart(i)))	return false;
			if (!Equals.equals(cwh.getChartName(i), 	   getChartName(i)))return false;
		}
		
		return true;
	}
}
