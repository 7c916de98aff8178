/*
 * Turns each data series of a category chart into a 2D polyline plus a mark for each point.
 * createSeriesGlyph maps every point through the category and value axis glyphs and can stack it
 * on the earlier series. It adds each point to a GeneralPath and gives the point either a
 * MarkerGlyph or a plain 10x10 rectangle, depending on isShowMarker. The path becomes the series'
 * FoldLine only when isShowLine is set. Both flags are saved in a "Show" element and compared by
 * equals, while match4GUI adds only the marker flag.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.PlotGlyph;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 折线图(LinePlot)类表示折线图的绘制方式
 *
 */
public class LinePlot extends CategoryPlot{
	private static final long serialVersionUID = 8277372084403680598L;
	
	private boolean isShowLine = true;
    private boolean isShowMarker = true;

    
    /**
     * 构造方法
     */
	public LinePlot(){
		super();
		
		getDataSeriesCollection().setDefaultSeriesLineStyle(1);
	}

    public boolean isShowLine() {
		return isShowLine;
	}
	
	public void setIsShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}
	
	public boolean isShowMarker() {
		return isShowMarker;
	}
	
	public void setIsShowMarker(boolean isShowMarker) {
		this.isShowMarker = isShowMarker;
	}

    /**
     * 创建series实体
     * @param p 图形实体
     */
    public void createSeriesGlyph(PlotGlyph p) {
	    for (int i=0; i<p.getSeriesSize(); i++) {
	        DataSeries lineRow = p.getSeries(i);
	        // A new path is built for each series, so series lines never join.
	        GeneralPath line = new GeneralPath(GeneralPath.WIND_NON_ZERO);
	        for (int j=0; j<lineRow.getDataPointCount(); j++) {
	            DataPoint p1 = lineRow.getDataPoint(j);
	            double val = p1.getValue();
	            Point2D point = categoryAxisGlyph.getPoint2D(j + categoryAxisGlyph.getLabelOffset());
	            float x = (float) point.getX();
	            float y = 0;
	            // In stacking, earlier series at the same index are summed under the current
	            // value. For example, values 2 and 3 in series 0 and 1 put a value of 4 in series
	            // 2 at 9 on the value axis. Each earlier series must have a point at index j.
	            if (isStacked) {
	                double stackedValue = 0;
	                for (int k=i-1; k>=0; k--) {
	                    stackedValue += p.getSeries(k).getDataPoint(j).getValue();
	                }
                    point = valueAxisGlyph.getPoint2D(stackedValue + val);
                    // The y from the value axis is offset by the top of its bounds, as in the 3D
                    // plot.
                    y = (float) valueAxisGlyph.getBounds().getY() + (float) point.getY();
	            } else {
	                point = valueAxisGlyph.getPoint2D(val);
                    y = (float) valueAxisGlyph.getBounds().getY() + (float) point.getY();
	            }
	            // The first point starts the path and later ones extend it in index order.
	            if(j == 0) {
	                line.moveTo(x, y);
	            }else {
	                line.lineTo(x, y);
	            }
	            if(isShowMarker){
	    			// The 10x10 marker box is centred on the point after int truncation, so x =
	    			// 12.7 gives a box starting at 7.
	    			MarkerGlyph shape = new MarkerGlyph(getDataSeriesCollection().getMarker(i),
	    								getDataSeriesCollection().getSeriesColor(i), (int)x-5, (int)y-5, 10, 10);
	    			p1.setDrawImpl(shape);
	    			shape.setAlpha(getDataSeriesCollection().getDefaultAlpha());
	            }else{
	    			//长宽设置为10
	    			p1.setShape(new Rectangle2D.Double(x-5, y-5, 2*5, 2*5));
	            }

	            //set the data label info
	            createDataLabelInfo(p1, i);
	        }
	        // When the line is hidden, the path is dropped and this method gives the series no
	        // draw implementation.
	        if(isShowLine){
    	        FoldLine foldLine = new FoldLine(line, getDataSeriesCollection().getSeriesColor(i), 
    		    	getDataSeriesCollection().getSeriesLineStyle(i));
    		    lineRow.setDrawImpl(foldLine); //series实体
    		    foldLine.setAlpha(getDataSeriesCollection().getDefaultAlpha());
	        }
	    }
	}
	
	protected boolean showLine() {
		return isShowLine;
	}

	protected boolean showMarker() {
		return isShowMarker;
	}
	 
	public boolean match4GUI(Plot plot){
		// Only the marker flag is compared here on top of the superclass check; isShowLine does
		// not affect the match.
		return super.match4GUI(plot) && isShowMarker == ((LinePlot)plot).isShowMarker;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Show".equals(tagName)) {
                String showMarkerString = reader.getAttr("showMarker");
            	if (showMarkerString != null) {
                    // Boolean.valueOf gives false for any text other than "true" (case ignored),
                    // and a missing attribute keeps the current flag.
                    setIsShowMarker(Boolean.valueOf(showMarkerString).booleanValue());
                }
            	String showLineString = reader.getAttr("showLine");
            	if (showLineString != null) {
                    setIsShowLine(Boolean.valueOf(showLineString).booleanValue());
                }
            }
        }
	}
	
	/**
	 * 输出成xml
	 * @param writer xml的输出函数
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.startTAG("Show")
			.attr("showMarker", isShowMarker)
            .attr("showLine", isShowLine)
            .end();
		writer.end();
	}
	
	public Object clone() throws CloneNotSupportedException{
		// The two flags are primitives, so the shallow copy from super.clone already carries them.
		LinePlot cp = (LinePlot)super.clone();
		return cp;
	}
	
	/**
	 * 比较是否相等
	 * @param obj 比较对象
     * @return 相等则为true, 否则为false
     */
    public boolean equals(Object obj) {
    	if(!(obj instanceof LinePlot)){
    		return false;
    	}
    	LinePlot cp = (LinePlot)obj;
    	if(!super.equals(cp)){
    		return false;
    	}
    	if(cp.isShowLine() != isShowLine()){
    		return false;
    	}
    	if(cp.isShowMarker() != isShowMarker()){
    		return false;
    	}
    	return true;
	}
}
