/*
 * Builds a 3D fold-line drawing for each data series of a category chart. createSeriesGlyph splits
 * a z-axis depth among the series; the depth comes from deep, or from the plot glyph width when
 * deep is unset. It maps each data point to x/y through the category and value axis glyphs and
 * feeds the points into a FoldLine3D that is given this plot's projection. Each point also gets a
 * small circle at its projected position. Depth, series gap and projection are written and read as
 * XML, copied by clone and compared by equals.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.FoldLine3D;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

public class Line3DPlot extends CategoryPlot implements Plot3D {
	
	private static final long serialVersionUID = -4538377327051227336L;

	/**
	 * The same Projection object is handed to every FoldLine3D created in createSeriesGlyph, and
	 * it is also used here to place the point circles.
	 */
	private Projection projection;

	private double seriesIntervalPercent;
	/**
	 * -1 means unset: createSeriesGlyph then uses the plot glyph width, and writeXML leaves out
	 * the deep attribute.
	 */
	private int deep;

	public Line3DPlot(){
		super();
		this.projection = new Projection();
		//默认淡蓝色
		this.setBackground(ColorBackground.getInstance(new Color(171,222,239)));

		this.seriesIntervalPercent = 0;
		this.deep = -1;

	}

	public void setProjection(Projection projection){
		this.projection = projection;
	}

	public Projection getProjection(){
		return projection;
	}

	/**
	 * 设置z轴长度
	 * @param deep z轴长度
	 */
	public void setDeep(int deep) {
		this.deep = deep;
	}
	
	/**
	 * z轴长度
	 * @return z轴长度
	 */
	public int getDeep() {
		return deep;
	}
	
    /**
     * 设置系列间距百分比.
     * @param percent 系列间距百分比
     */
    public void setSeriesIntervalPercent(double percent) {
        this.seriesIntervalPercent = percent;
    }
	
    /**
     * 返回系列间距百分比.
     * @return 系列间距百分比
     */
    public double getSeriesIntervalPercent() {
        return seriesIntervalPercent;
    }

	/**
	 * 在这个地方生成对应的实体.
	 * @param plotGlyph 把数据都归并到这里来.
	 */
	public void createSeriesGlyph(PlotGlyph plotGlyph) {	
		double depth = deep;// 这个deep是统计图的deep.
		if(depth == -1){ //未指定时取默认值-- 根据图形属性来.
			depth = plotGlyph.getBounds().getWidth();
		}
		int seriesCount = plotGlyph.getSeriesSize();
		// Each series gets a band of itemwidth plus a gap of itemwidth*percent. With depth 300, 3
		// series and percent 0.5, itemwidth = 300/(3*1.5) = 66.67.
		double itemwidth = depth / (seriesCount * (1 + getSeriesIntervalPercent()));
		for (int i = seriesCount - 1; i >= 0; i--) {
			DataSeries dataSeries = plotGlyph.getSeries(i);
            double thisz;

	        // Series 0 sits nearest z = 0 and each later series lies itemwidth*(1+percent) deeper.
	        // With itemwidth 66.67 and percent 0.5, i=0 gives -16.67 and i=1 gives -116.67.
	        thisz = -itemwidth*getSeriesIntervalPercent()*(0.5+i) - itemwidth * i;

			FoldLine3D foldLine3D = new FoldLine3D(thisz, itemwidth);
			dataSeries.setDrawImpl(foldLine3D);
			foldLine3D.setProjection(projection);
			foldLine3D.setColor(getDataSeriesCollection().getSeriesColor(i));
			foldLine3D.setAlpha(getDataSeriesCollection().getDefaultAlpha());
			foldLine3D.setBorderLineColor(getDataSeriesCollection().getBorderLineColor(i));
			foldLine3D.setBorderLineStyle(getDataSeriesCollection().getBorderLineStyle(i));

			for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
				DataPoint dataPoint = dataSeries.getDataPoint(j);
				double val = dataPoint.getValue();
				// The x position comes from the category axis at index j shifted by the axis label
				// offset, so all series share the same x for the same index.
				Point2D point = categoryAxisGlyph.getPoint2D(j + categoryAxisGlyph.getLabelOffset());
				float x = (float) point.getX();
				float y = 0;
				// When stacked, the value is drawn on top of the sum of the earlier series at the
				// same index j. Each earlier series must therefore have a point at index j.
				if (isStacked) {
					// 如果是堆积的图.
					double stackedValue = 0;
					for (int k = i - 1; k >= 0; k--) {
						stackedValue += plotGlyph.getSeries(k).getDataPoint(j).getValue();
					}
					// 总的堆积值加上当前的值.
					point = valueAxisGlyph.getPoint2D(stackedValue + val);
					// The value axis point's y is offset by the top of the value axis bounds
					// before it is used in the line.
					y = (float) (valueAxisGlyph.getBounds().getY() + (float) point.getY());
				} else {
					point = valueAxisGlyph.getPoint2D(val);
					y = (float) (valueAxisGlyph.getBounds().getY() + (float) point.getY());
				}

				// The first point starts the polyline and later points extend it, so the points
				// stay in index order.
				if (j == 0) {
					foldLine3D.moveTo(x, y);
				} else {
					foldLine3D.lineTo(x, y);
				}
				// 用这个作为线的标注的位置.
				Point2D framepoint = projection.projectee(x, y, thisz);
				Shape point2D = new Arc2D.Double(framepoint.getX() - 3, framepoint.getY() - 3, 6, 6, 0, 360, Arc2D.PIE);
				dataPoint.setShape(point2D);
				// 设置值标注信息
				createDataLabelInfo(dataPoint, i);
			}
		}
		
	}

	public Insets createOuterIntsets(){
		// The java.awt.Insets order is top, left, bottom, right, so the right side gets the widest
		// fixed margin.
		return new Insets(30, 20, 20, 50);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Only child nodes are handled here. A missing attribute keeps the current value, and
		// malformed numbers throw NumberFormatException from the parse calls.
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("Projection".equals(tagName)){
				projection = (Projection)reader.readXMLObject(new Projection());
			}
			if("Line3DAttr".equals(tagName)){
				String seriesIntervalPercentString = reader.getAttr("seriesIntervalPercent");
				if (seriesIntervalPercentString != null) {
					seriesIntervalPercent = Double.parseDouble(seriesIntervalPercentString);
				}
				
				String deepString = reader.getAttr("deep");
				if (deepString != null) {
					setDeep(Integer.parseInt(deepString));
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Line3DPlot");
		super.writeXML(writer);		
		writer.startTAG("Line3DAttr")
				.attr("seriesIntervalPercent", seriesIntervalPercent);
			
		// Writing deep only when it is set means a plot read back without the attribute keeps -1
		// and uses the width-based default again.
		if(getDeep() != -1){
			writer.attr("deep", getDeep());
		}
			
		writer.end();
		// The projection element is written after Line3DAttr closes but inside Line3DPlot,
		// matching the separate "Projection" branch in readXML.
		if(projection != null){
			projection.writeXML(writer);
		}
		
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException{
		Line3DPlot cp = (Line3DPlot)super.clone();
		if(projection != null){
			// The projection is cloned so that changing the copy's projection does not move the
			// original's lines; the primitive fields are copied by super.clone.
			cp.projection = (Projection)projection.clone();
		}
		return cp;
	}

    /**
     * 比较是不是相等.
     * @param obj 比较对象
     * @return 相等则是true, 否则false
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Line3DPlot)) {
            return false;
        }
        Line3DPlot cp = (Line3DPlot) obj;
        if (!super.equals(cp)) {
            return false;
        }
        if(cp.getSeriesIntervalPercent() != getSeriesIntervalPercent()){
        	return false;
        }
        if(cp.getDeep() != getDeep()){
        	return false;
        }
        // Equals.equals is used because the projection can be null after setProjection(null).
        if(!Equals.equals(cp.getProjection(), getProjection())){
        	return false;
        }

        return true ;
    }
}
