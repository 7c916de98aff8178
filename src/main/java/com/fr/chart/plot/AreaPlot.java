/*
 * Builds a flat area chart over categories. Each series becomes a ShapeGlyph filled along a
 * GeneralPath that starts on the value axis cross value below the first category, passes through
 * every data point and comes back along its base in reverse. When stacked, each series rests on
 * the running sum of earlier series; otherwise every series rests on the cross value. Point
 * markers, labels, colour and transparency are set per series, and XML reading, writing and
 * equality defer to CategoryPlot.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * 图表的面积图
 *
 */
public class AreaPlot extends CategoryPlot {
	
	private static final long serialVersionUID = -6892583553529732086L;

	/*
	 * 为每条序列生成面积图形。
	 * (non-Javadoc)
	 * @see com.fr.chart.plot.CategoryPlot#createSeriesGlyph(com.fr.chart.core.glyph.PlotGlyph)
	 */
	public void createSeriesGlyph(PlotGlyph plotGlyph) {
		for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
			DataSeries ds = plotGlyph.getSeries(i);
			GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			ShapeGlyph shapeGlyph = new ShapeGlyph(gp);
			ds.setDrawImpl(shapeGlyph);
			// 面积图需要颜色，透明度和边框的设置
			shapeGlyph.setBackground(ColorBackground.getInstance(getDataSeriesCollection().getSeriesColor(i)));
			shapeGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());
			// Border colour and style use the collection defaults, not the per-series values used
			// for the fill colour.
			shapeGlyph.setBorderColor(getDataSeriesCollection().getDefaultBorderLineColor());
			shapeGlyph.setBorderStyle(getDataSeriesCollection().getDefaultBorderLineStyle());
			// 堆积面积图需要计算每个点的前一序列的点的高度和。
			double[] preHeights = new double[this.chartData.getCategoryLabelCount()];
			// Starts the outline on the base line below the first category so the fill begins at
			// the axis.
			gp.moveTo((float) categoryAxisGlyph.getPoint2D(0.0).getX(), (float) (valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(valueAxisGlyph.getCrossValue()).getY()));
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				DataPoint point = ds.getDataPoint(j);
				double v = point.getValue();
				// 第一条序列需要基于坐标线起点作图，其后的序列基于前一序列的前导计算。
				float x = (float) categoryAxisGlyph.getPoint2D(j).getX();
				float y;
				// The base starts at the axis cross value: with crossValue 0, earlier values 2 and
				// 3 and own value 4, the top is at 9 and the bottom at 5; unstacked, the bottom
				// stays at the cross value.
				double preV = valueAxisGlyph.getCrossValue();
				// 将前面各序列在该点的值累加到起点值上
				if (isStacked) {
					for (int previousPlotIndex = i - 1; previousPlotIndex >= 0; previousPlotIndex--) {
						preV += plotGlyph.getSeries(previousPlotIndex).getDataPoint(j).getValue();
					}
					y = (float) (valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(preV + v).getY());
				} else {
					y = (float) (valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(v).getY());
				}
				// The marker is a 6 by 6 full circle centred on the point, in flat screen
				// coordinates.
				point.setShape(new Arc2D.Double(x - 3, y - 3, 6, 6, 0, 360, Arc2D.PIE));
				preHeights[j] = valueAxisGlyph.getBounds().getY() + (float) valueAxisGlyph.getPoint2D(preV).getY();
				gp.lineTo(x, y);
				// 创建DataLabel
				createDataLabelInfo(point, i);
			}
			// 闭合图形前反向绘制底边。
			for (int k = preHeights.length - 1; k >= 0; k--) {
				// Returns along the base heights from the last category to the first, so the
				// outline encloses the band between top and base.
				gp.lineTo((float) categoryAxisGlyph.getPoint2D(k).getX(), (float) preHeights[k]);
			}
		}
	}

    /*
        这里需要特别注意的是我们的outerGlyph是含一个端点在内的，而AxisGlyph是不含后端点的，所以在坐标系中给的值是数据点类别个数-1。
        如果据点类别数是1，则不需要减一，直接给1。
     */
    protected void setCategoryCount(CategoryAxisGlyph axisGlyph) {
        int n = this.chartData.getCategoryLabelCount();
        // n categories give n - 1 intervals, while 1 or 0 categories stay as they are, and the
        // label offset is set to 0.
        axisGlyph.setCategoryCount(n > 1 ? n - 1 : n);
        axisGlyph.setLabelOffset(0.0);
    }
	
	/**
	 * 读取XML文件
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
	}

	/**
	 * 写入XML文件
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Wraps the inherited content in a Plot element; nothing of its own is written.
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.end();
	}

	/**
	 * 判断两个图表是否相等
	 * 
	 * @return 相等则返回true
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AreaPlot))
			return false;
		AreaPlot plot = (AreaPlot) o;
		if (!super.equals(plot))
			return false;
		return true;
	}
}
