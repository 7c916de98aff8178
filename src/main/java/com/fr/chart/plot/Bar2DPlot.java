/*
 * Builds a flat bar chart, vertical or horizontal, in which every data point gets its own
 * ShapeGlyph whose outline comes from getDataPointShape. When is3DSimulation is on, each bar and
 * its legend icon are painted with a Simulation3DBackground in the series colour instead of a flat
 * colour. For horizontal charts, labels at three positions are realigned against their bar using
 * the label info returned by createDataLabelInfo. The flag is stored in an Attr2D element and
 * takes part in equals.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.background.Simulation3DBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.legend.LineMarkerIcon;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 图表的二维柱状图
 *
 */
public class Bar2DPlot extends BarPlot {
	
	private static final long serialVersionUID = 7944953095383884004L;

	/**
	 * Defaults to true, so both constructors produce shaded bars until it is switched off.
	 */
	private boolean is3DSimulation = true;// 是否为立体样式（默认是-true）

	public Bar2DPlot() {

	}
	
	/**
	 * 构造函数
	 * 
	 * @param isHorizontal
	 *            是否是横向图表
	 */
	public Bar2DPlot(boolean isHorizontal) {
		// isHorizontal is inherited; the no-argument constructor leaves it at its inherited value.
		this.isHorizontal = isHorizontal;
	}

	/**
	 * 设置是否仿3D效果
	 * 
	 * @param is3DSimulation
	 *            是否仿3D的布尔值
	 */
	public void setIs3DSimulation(boolean is3DSimulation) {
		this.is3DSimulation = is3DSimulation;
	}
	
	/**
	 * 判断是否是需要模拟3D内容
	 * @return 是否仿3D的布尔型的值
	 */
	public boolean is3DSimulation()
	{
		return is3DSimulation;
	}
	
	/**
	 * 创建序列
	 * (non-Javadoc)
	 * @see com.fr.chart.plot.CategoryPlot#createSeriesGlyph(com.fr.chart.core.glyph.PlotGlyph)
	 */
	public void createSeriesGlyph(PlotGlyph plotGlyph) {
		int n = plotGlyph.getSeriesSize();
		for (int i = 0; i < n; i++) {
			DataSeries ds = plotGlyph.getSeries(i);
		
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				DataPoint point = ds.getDataPoint(j);
				
				// One glyph per data point rather than per series, so each bar carries its own
				// background and border.
				ShapeGlyph shapeGlyph = new ShapeGlyph(getDataPointShape(i, j,categoryAxisGlyph, valueAxisGlyph, plotGlyph));
				point.setDrawImpl(shapeGlyph);
				// 如果需要仿3D效果，就将shapeGlyph的覆盖层设定为Simulation3DBackground
				Color dsColor = getDataSeriesCollection().getSeriesColor(i);
				if(is3DSimulation) {
					Simulation3DBackground layer = new Simulation3DBackground(dsColor, true, isHorizontal);
					shapeGlyph.setBackground(layer);
					// Alpha is set on the shaded layer here and again on the glyph below, whereas
					// the flat branch sets it only on the glyph.
					layer.setAlpha(getDataSeriesCollection().getDefaultAlpha());
				} else {
					shapeGlyph.setBackground(ColorBackground.getInstance(dsColor));
				}
				shapeGlyph.setBorderStyle(getDataSeriesCollection().getBorderLineStyle(i));
				shapeGlyph.setBorderColor(getDataSeriesCollection().getBorderLineColor(i));
				shapeGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());
				// The label info returned for this point supplies the position used to align its
				// label.
				resetDataLabelBounds(point, createDataLabelInfo(point, i));
			}
		}
	}
	
	/*
	 * 根据DataLabel的位置，调整大小
	 * 
	 */
	private void resetDataLabelBounds(DataPoint point, DataLabelInfo labelInfo) {
		// The point's label is cast to TextGlyph; vertical bars keep whatever bounds the label
		// already has.
		TextGlyph textGlyph = (TextGlyph) point.getDataLabel();
		// 只对横向柱形图调整标签位置
		if (isHorizontal) {
			Dimension2D dimen = textGlyph.preferredDimension();
			Rectangle2D shapeBounds = point.getShape().getBounds2D();
			int labelPosition = labelInfo.getPosition();
			// Position 7 puts the label's left edge on the bar's left edge, centred vertically on
			// the bar.
			if (labelPosition == 7) {
				textGlyph.setBounds(new Rectangle2D.Double(shapeBounds.getX(), shapeBounds.getY()
						+ (shapeBounds.getHeight() - dimen.getHeight()) / 2, dimen.getWidth(), dimen.getHeight()));
			} else if (labelPosition == 5) {
				// Position 5 puts the label's right edge on the bar's right end, inside the bar
				// and centred vertically.
				textGlyph.setBounds(new Rectangle2D.Double(shapeBounds.getX() + shapeBounds.getWidth() - dimen.getWidth(), shapeBounds.getY()
						+ (shapeBounds.getHeight() - dimen.getHeight()) / 2, dimen.getWidth(), dimen.getHeight()));

			} else if (labelPosition == 6) {
				// Position 6 places the label just past the bar's right end; any other position
				// leaves the bounds unchanged.
				textGlyph.setBounds(new Rectangle2D.Double(shapeBounds.getX() + shapeBounds.getWidth(), shapeBounds.getY()
						+ (shapeBounds.getHeight() - dimen.getHeight()) / 2, dimen.getWidth(), dimen.getHeight()));
			}
		}
	}
	
	protected LineMarkerIcon getLineMarkerIconByIndex(int index) {
		LineMarkerIcon icon = super.getLineMarkerIconByIndex(index);
		// The legend icon gets the same shaded background as the bars, with the same series
		// colour, orientation and alpha.
		if (is3DSimulation == true) {// 如果需要仿3D效果
			Simulation3DBackground layer = new Simulation3DBackground(getDataSeriesCollection().getSeriesColor(index), true,
					isHorizontal);
			layer.setAlpha(getDataSeriesCollection().getDefaultAlpha());
			icon.setBackground(layer);
		}
		return icon;
	}
	
	/**
	 * 读取XML文件
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String it;
			if ("Attr2D".equals(tagName)//读取2d的属性
					&& ((it = reader.getAttr("is3DSimulation")) != null)) {
				// Boolean.valueOf yields true only for "true" ignoring case, so any other text
				// turns shading off.
				setIs3DSimulation(Boolean.valueOf(it).booleanValue());
			}
		}
	}
	
	/**
	 * 写入XML文件
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		// Attr2D is written inside the Plot element after the inherited content, where readXML
		// finds it as a child node.
		writer.startTAG("Attr2D")
				.attr("is3DSimulation", is3DSimulation)
				.end();
		writer.end();
	}
	
	/**
	 * 判断两个图表是否相等
	 * 
	 * @return 相等则返回true
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Bar2DPlot))
			return false;
		Bar2DPlot plot = (Bar2DPlot) o;
		if (!super.equals(plot))
			return false;
		if (plot.is3DSimulation() != this.is3DSimulation())
			return false;
		return true;
	}
	
	
}
