/*
 * Builds a three-dimensional area chart over categories. createSeriesGlyph turns each data series
 * into an Area3D shape placed at a depth (z) position. It traces the shape's top edge through the
 * category and value axes, returns along its bottom edge and closes it, then marks each data point
 * and creates its label. Stacked series share one z slab and rest on the sum of earlier series,
 * while unstacked series each get their own slab, one behind another. The depth comes from deep
 * when set and otherwise from the plot width, and the projection field is handed to every shape
 * and also maps each marker to the screen.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Area3D;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * 图表的三维面积图
 *
 */
public class Area3DPlot extends CategoryPlot implements Plot3D {
	
	private static final long serialVersionUID = -2168856417697999430L;
	/**
	 * Handed by reference to every Area3D built in createSeriesGlyph and also used to project the
	 * data-point markers.
	 */
	private Projection projection = new Projection();// 图表的投影
	/**
	 * Ratio of the gap between series slabs to a slab's depth; with 1 the gap equals the slab
	 * depth.
	 */
	private double seriesIntervalPercent = 1;

	/**
	 * -1 means no depth was set, so createSeriesGlyph uses the plot width instead; any other value
	 * is used directly as the depth.
	 */
	private int deep = -1;// 通过deep的有无(-1或可取值)，来确定是否为用户设定的深度

	public Area3DPlot() {
		this.setBackground(ColorBackground.getInstance(new Color(171, 222, 239)));
		// Series start partly transparent (alpha 0.8), and every Area3D built later takes this
		// default alpha.
		this.getDataSeriesCollection().setDefaultAlpha(0.8f);
	}

	/*
	 * 非堆积时使用反向的序列绘制顺序。
	 * @see com.fr.chart.plot.CategoryPlot#isReserverSeriesPaintOrder()
	 */
	public boolean isReserverSeriesPaintOrder() {
		// Returns true only when the chart is not stacked, so unstacked series, which each have
		// their own depth slot, are painted in reverse series order.
		return (isStacked ? false : true);
	}
	
	/*
	 * 设置每条面积序列的3D区间的前后距离
	 * @see com.fr.chart.plot.CategoryPlot#createSeriesGlyph(com.fr.chart.core.glyph.PlotGlyph)
	 */
	public void createSeriesGlyph(PlotGlyph plotGlyph) {
		// Example: with deep -1 and a plot 400 wide, the depth shared by all series is 400.
		double depth = deep;
		if (deep == -1) {
			depth = plotGlyph.getBounds().getWidth();
		}
		// 堆积图的所有序列共用同一个z位置
		if (isStacked) {
			// Example: depth 200 and seriesIntervalPercent 1 give horiWidth 200 / 2 = 100 and z =
			// -1 * 100 * 0.5 = -50 for every stacked series.
			double horiWidth = (depth / (1 + seriesIntervalPercent));// z轴坐标
			double z = -seriesIntervalPercent * horiWidth * 0.5;
			for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
				DataSeries ds = plotGlyph.getSeries(i);
				Area3D area = new Area3D(z, horiWidth);
				ds.setDrawImpl(area);
				area.setProjection(projection);
				area.setColor(getDataSeriesCollection().getSeriesColor(i));
				area.setAlpha(getDataSeriesCollection().getDefaultAlpha());
				area.setBorderLineColor(this.getDataSeriesCollection().getBorderLineColor(i));
				area.setBorderLineStyle(this.getDataSeriesCollection().getBorderLineStyle(i));
				// 堆积面积图需要计算每个点的前一序列的点的高度和。
				double[] preHeights = new double[this.chartData.getCategoryLabelCount()];
				float baseX = (float) categoryAxisGlyph.getPoint2D(0.0).getX();
				float baseY = (float) valueAxisGlyph.getPoint2D(0.0).getY();
				for (int dataPointIndex = 0; dataPointIndex < ds.getDataPointCount(); dataPointIndex++) {
					DataPoint point = ds.getDataPoint(dataPointIndex);
					double v = point.getValue();
					// 第一条序列需要基于坐标线起点作图，其后的序列基于前一序列的前导计算。
					float x = (float) categoryAxisGlyph.getPoint2D(dataPointIndex).getX();
					double preV = 0;
					// Sums earlier series at the same index; e.g. earlier values 3 and 4 with own
					// value 5 put the top at 12 and the bottom at 7. Every earlier series must
					// have a point at this index.
					for (int j = i - 1; j >= 0; j--) {
						preV += plotGlyph.getSeries(j).getDataPoint(dataPointIndex).getValue();
					}
					// The axis point's y is offset by the value axis bounds' y so the height lands
					// inside the plot area.
					float y = (float) (valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(preV + v).getY());

					preHeights[dataPointIndex] = valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(preV).getY();
					if (dataPointIndex == 0) {
						area.moveTo(x, y);
					} else {
						area.lineTo(x, y);
					}
					// 创建数据点的形状
					Point2D p = projection.projectee(x, y, z);
					// The marker is a 6 by 6 full circle centred on the projected point at this
					// slab's z, and it becomes the point's shape.
					point.setShape(new Arc2D.Double(p.getX() - 3, p.getY() - 3, 6, 6, 0, 360, Arc2D.PIE));
					// 生成DataLabel

					createDataLabelInfo(point, i);
				}
				// 闭合图形前反向绘制底边。
				for (int k = preHeights.length - 1; k >= 0; k--) {
					// Walks the bottom edge from the last category back to the first, so the
					// outline runs along the top left to right and along the bottom right to left
					// before closing.
					area.lineTo((float) categoryAxisGlyph.getPoint2D(k).getX(), (float) preHeights[k]);
				}
				area.closePath();
			}
		} else {// 非堆积时每条序列有各自的z位置
			int seriesCount = plotGlyph.getSeriesSize();
			// Depth is divided among all series, each taking a slab plus its gap; e.g. depth 200,
			// percent 1 and 2 series give 200 / (2 * 2) = 50.
			double horiWidth = (depth / ((1 + this.getSeriesIntervalPercent()) * seriesCount));// z轴坐标
			for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
				DataSeries ds = plotGlyph.getSeries(i);
				// Each series moves back by one slab plus one gap; with horiWidth 50 and percent
				// 1, series 0 gets z -25 and series 1 gets -75 - 50 = -125.
				double z = -this.getSeriesIntervalPercent() * horiWidth * (0.5 + i) - horiWidth * i;
				Area3D area = new Area3D(z, horiWidth);
				ds.setDrawImpl(area);
				area.setProjection(projection);
				area.setColor(getDataSeriesCollection().getSeriesColor(i));
				area.setAlpha(getDataSeriesCollection().getDefaultAlpha());
				area.setBorderLineColor(this.getDataSeriesCollection().getBorderLineColor(i));
				area.setBorderLineStyle(this.getDataSeriesCollection().getBorderLineStyle(i));
				// 底边为数值0所在的高度。
				double[] preHeights = new double[this.chartData.getCategoryLabelCount()];
				float baseX = (float) categoryAxisGlyph.getPoint2D(0.0).getX();
				float baseY = (float) valueAxisGlyph.getPoint2D(0.0).getY();
				for (int dataPointIndex = 0; dataPointIndex < ds.getDataPointCount(); dataPointIndex++) {
					DataPoint point = ds.getDataPoint(dataPointIndex);
					// Unstacked heights come from valueAt on the chart data, not from the data
					// point value used in the stacked branch.
					double v = valueAt(chartData, i, dataPointIndex);
					float x = (float) categoryAxisGlyph.getPoint2D(dataPointIndex).getX();
					float y = (float) (valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(v).getY());

					// Every unstacked area fills down to value 0 on the value axis.
					preHeights[dataPointIndex] = valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(0.0).getY();
					if (dataPointIndex == 0) {
						area.moveTo(x, y);
					} else {
						area.lineTo(x, y);
					}
					// 创建数据点的形状
					Point2D p = projection.projectee(x, y, z);
					point.setShape(new Arc2D.Double(p.getX() - 3, p.getY() - 3, 6, 6, 0, 360, Arc2D.PIE));
					// 生成DataLabel
					createDataLabelInfo(point, i);
				}
				// 闭合图形前反向绘制底边。
				for (int k = preHeights.length - 1; k >= 0; k--) {
					area.lineTo((float) categoryAxisGlyph.getPoint2D(k).getX(), (float) preHeights[k]);
				}
				area.closePath();
			}
		}
	}

	/**
	 * Fixed margins, in the java.awt.Insets order top, left, bottom, right.
	 */
	public Insets createOuterIntsets() {
		// 面积图固定的外边距
		return new Insets(30, 20, 20, 50);
	}

    /*
        这里需要特别注意的是我们的outerGlyph是含一个端点在内的，而AxisGlyph是不含后端点的，所以在坐标系中给的值是数据点类别个数-1。
        如果据点类别数是1，则不需要减一，直接给1。
     */
    protected void setCategoryCount(CategoryAxisGlyph axisGlyph) {
        int n = this.chartData.getCategoryLabelCount();
        // Example: 5 categories give 4 intervals, while 1 category stays 1 and 0 stays 0.
        axisGlyph.setCategoryCount(n > 1 ? n - 1 : n);
        axisGlyph.setLabelOffset(0.0);
    }
	
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public Projection getProjection() {
		return this.projection;
	}
	
	/**
	 * 设置深度
	 */
	public void setDeep(int deep) {
		this.deep = deep;
	}
	
	/**
	 * 得到深度
	 * 
	 * @return deep 深度
	 */
	public int getDeep() {
		return this.deep;
	}
	
	/**
	 * 设置序列间间距
	 * @param percent
	 */
	public void setSeriesIntervalPercent(double percent) {
		this.seriesIntervalPercent = percent;
	}
	
	/**
	 * 得到序列间间距
	 * @return 序列间间距
	 */
	public double getSeriesIntervalPercent() {
		return this.seriesIntervalPercent;
	}

	/**
	 * 读取XML文件
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Handles one child node per call: a Projection node replaces the current projection, and
		// an Area3DAttr node updates only the attributes it carries.
		if (reader.isChildNode()) {
			String children = reader.getTagName();
			if ("Projection".equals(children)) {
				this.projection = (Projection) reader.readXMLObject(new Projection());
			} else if ("Area3DAttr".equals(children)) {
				String it;
				if ((it = reader.getAttr("seriesIntervalPercent")) != null) {
					this.seriesIntervalPercent = Double.parseDouble(it);
				}
				// A missing deep attribute leaves deep unchanged, which matches writeXML omitting
				// it when it is -1.
				if ((it = reader.getAttr("deep")) != null) {//获取深度
					this.deep = Integer.parseInt(it);
				}
			}
		}
	}

	/**
	 * 写入XML文件
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		// 记录当前的序列间间距
		writer.startTAG("Area3DAttr").attr("seriesIntervalPercent", this.seriesIntervalPercent);
		// Writes deep only when it was set, so an unset depth round-trips as the default -1.
		if(deep != -1){
			writer.attr("deep",deep);
		}
		writer.end();
		// The projection is nested inside the Plot element after Area3DAttr, where readXML picks
		// it up as a child node.
		if (this.projection != null) {
			this.projection.writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		Area3DPlot cloned = (Area3DPlot) super.clone();
		// The copy gets its own projection from Projection.clone instead of sharing this plot's
		// instance.
		if (this.projection != null) {
			cloned.projection = (Projection) this.projection.clone();
		}
		return cloned;
	}

	/**
	 * 判断两个图表是否相等
	 * 
	 * @return 相等则返回true
	 */
	public boolean equals(Object o) { 
		if (!(o instanceof Area3DPlot))
			return false;
		Area3DPlot plot = (Area3DPlot) o;
		if (!super.equals(plot))
			return false;
		if(plot.getDeep() != this.getDeep())
			return false;
		// Doubles are compared exactly, so interval values that differ only by rounding make the
		// plots unequal.
		if (plot.getSeriesIntervalPercent() != this.getSeriesIntervalPercent())
			return false;
		if (!Equals.equals(plot.projection, this.projection))
			return false;
		return true;
	}
}
