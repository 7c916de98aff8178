/*
 * One value in a chart: its category index and name, its series name, its raw and percentage
 * values, and the glyph that draws it. It also keeps an optional label glyph, a gray lead line to
 * that label, and hyperlink and tooltip text. For HTML image maps it builds an area tag from the
 * drawn shape, shifted by the plot's origin: a rectangle for Rectangle2D shapes and a flattened
 * polygon for anything else. readXML takes one child node per call, and writeXML emits the
 * matching DataPoint tag. Equality and the hash use only the category name, the series name and
 * the value.
 */
package com.fr.chart.plot;

import com.fr.base.StringUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.shape3d.Cubic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * 一个数据的节点.
 */
//Xml
//    <DataPoint/>
public class DataPoint extends SoloGlyph {
    
	private static final long serialVersionUID = -970056669601457244L;
	
	public static final String XML_TAG = "DataPoint";
	
    private int categoryIndex;
    private double value;
    private String categoryName;    
    //数据对应的序列的名字
    private String seriesName;
    /**
     * This is not set by the constructor, so it stays 0 until setPercentValue or readXML assigns
     * it.
     */
    private double percentValue;
    //如果当前序列表示百分比那么当前序列是否显示的标签
    private String sereisLabel = null;
    
    private String toolTipText;
    private String urlText;
    /**
     * The glyph that draws this point. Its shape also drives the image-map area, so a point
     * without one cannot produce an area tag.
     */
    private Glyph drawImpl;
    private Glyph dataLabel;

    //数据点的延长线
    private Line2D leadLine;
    
    /**
     * 默认构造函数
     */
    public DataPoint() {
    	super();
    }

    /**
     * 构造函数
     * @param index 数据点的下标
     * @param categoryName 数据点对应类别的名字
     * @param seriesName 数据点对应序列的名字
     * @param value 数据点的值
     * @return 无
     */
    public DataPoint(int index, String categoryName, String seriesName, double value) {
        // Only the index, the names and the raw value are set here. The percentage, the glyphs,
        // the lead line, the URL and the tooltip stay at their defaults.
        super();
        this.categoryIndex = index;
        this.categoryName = categoryName;
        this.seriesName = seriesName;
        this.value = value;
    }

    /**
     * 设置数据点的下标
     * @param index 数据点下标
     * @return 无
     */
    public void setIndex(int index){
        this.categoryIndex = index;
    }

    /**
     * 返回数据点的下标
     * @return 数据点下标
     */
    public int getIndex(){
        return this.categoryIndex;
    }
    
    /**
     * 设置数据点的值
     * @param value 数据点的值
     * @return 无
     */
    public void setValue(double value){
        this.value = value;
    }
    
    
    /**
     * 返回数据点的值
     * @return 数据点的值
     */
    public double getValue(){
        return value;
    }

    /**
     * 设置数据点的百分比值
     * @param percentValue 数据点的Value
     * @return 无
     */
    public void setPercentValue(double percentValue){
        this.percentValue = percentValue;
    }
    
    
    /**
     * 返回数据点的百分比值
     * @return 数据点的百分比值
     */
    public double getPercentValue(){
        return this.percentValue;
    }
    
    /**
     * 设置数据点对应类别的名字
     * @param categoryName 数据点类别的名字
     * @return 无
     */
    public void setCategoryName(String categoryName){
        this.categoryName = categoryName;
    }

    /**
     * 返回数据点对应的类别的名字
     * @return 数据点对应类别的名字
     */
    public String getCategoryName(){
        return this.categoryName;
    }
    
    /**
     * 设置数据点对应序列的名字
     * @param seriesName 数据点序列名字
     * @return 无
     */
    public void setSeriesName(String seriesName){
        this.seriesName = seriesName;
    }
    
    /**
     * 返回数据点对应序列的名字
     * @return 数据点序列名字
     */
    public String getSeriesName(){
        return this.seriesName;
    }
    
    /**
     * 设置数据点对应序列的标签
     * @param v 数据点序列标签
     * @return 无
     */
    public void setSereisLabel(String v){
    	sereisLabel = v;
    }
    
    /**
     * 返回数据点对应序列的标签
     * @return 数据点序列标签
     */
    public String getSereisLabel(){
    	return sereisLabel;
    }
    
    /**
     * 设置数据点的超链接对应的内容
     * @param urlText 超链接内容
     * @return 无
     */
    public void setUrlText(String urlText){
    	this.urlText = urlText;
    }
    /**
     * 返回数据点的超链接对应的内容
     * @return 数据点的超链接对应的内容
     */
    public String getUrlText(){
    	return this.urlText;
    }
    
    /**
     * 设置数据点的提示内容
     * @param toolTipText 提示内容
     * @return 无
     */
    public void setToolTipText(String toolTipText){
    	this.toolTipText = toolTipText;
    }
    
    /**
     * 返回数据点的提示内容
     * @return 数据点的提示内容
     */
    public String getToolTipText(){
    	return this.toolTipText;
    }

    /**
     * 设置数据点的Glyph
     * @param drawImpl 数据点的图形
     * @return 无
     */
    public void setDrawImpl(Glyph drawImpl) {
        this.drawImpl = drawImpl;
    }
    
    /**
     * 返回数据点对应的Glyph
     * @return 数据点对应的图形
     */
    public Glyph getDrawImpl() {
        return drawImpl;
    }
    
    /**
     * 设置数据点标签
     * @param dataLabel 数据点标签
     * @return 无
     */
    public void setDataLabel(Glyph dataLabel){
        this.dataLabel = dataLabel;
    }
    
    /**
     * 返回数据点的标签
     * @return 数据点标签
     */
    public Glyph getDataLabel(){
        return this.dataLabel;
    }

    /**
     * 设置数据点的延长线
     * @param leadLine 数据点的延长线
     * @return 无
     */
    public void setLeadLine(Line2D leadLine){
    	this.leadLine = leadLine;
    }
    
    /**
     * 返回数据点的延长线
     * @return 数据点的延长线
     */
    public Line2D getLeadLine(){
    	return this.leadLine;
    }
    
    
    /**
     * 设置形状
     * @param shape 形状
     * @return 无
     */
    public void setShape(Shape shape){
        // Replaces whatever glyph was there with a plain ShapeGlyph around the shape.
        this.drawImpl = new ShapeGlyph(shape);
    }
    
    /**
     * 返回形状
     * @return shape 形状
     */
    public Shape getShape(){
        // Returns null while no draw glyph is set, and callers such as the area-tag code have to
        // handle that.
        return this.drawImpl==null ? null : this.drawImpl.getShape();
    }

    /**
     * 绘制数据点
     * @param g 画笔
     * @return 无
     */
    public void draw(Graphics g){
        if(this.drawImpl != null){
            this.drawImpl.draw(g);
        }
    }
    
    
    /**
     * 绘制此数据点的标签
     * @param g 画笔
     * @return 无
     */
    public void drawLabel(Graphics g){
        if(this.dataLabel != null){
            this.dataLabel.draw(g);
        }
    	
        // The lead line is drawn 1 pixel wide in gray after the label. The graphics colour is put
        // back afterwards so later drawing keeps its colour.
        if(this.getLeadLine() != null){
			Color oldColor = g.getColor();
			g.setColor(Color.gray);
			GraphHelper.drawLine(g, this.getLeadLine().getX1(), this.getLeadLine().getY1(), 
					this.getLeadLine().getX2(), this.getLeadLine().getY2(), 1);
			g.setColor(oldColor);
		}
    	
        
    }
    
    /**
     * 返回数据点对应的HTML的<area>标签
     * @param chartGlyph ChartBook的Glyph
     * @return 数据点的<area>标签
     */
    public Tag getImageMapAreaTag(ChartGlyph chartGlyph) {
        
        // The point's shape is in plot coordinates, so the plot glyph's origin, truncated to int,
        // is added to place the area within the whole chart image.
        int x = (int)chartGlyph.getPlotGlyph().getBounds().getX();
        int y = (int)chartGlyph.getPlotGlyph().getBounds().getY();
        boolean hasURL = (this.urlText != null) && ((!this.urlText.equals("")));
        boolean hasToolTip = (this.toolTipText != null) && (!this.toolTipText.equals(""));

        Tag area = new Tag("area");
        // When no draw glyph is set, getShape is null. The type then becomes "poly", and
        // getPolyCoords throws IllegalArgumentException.
        area.attr("shape", this.getShapeType());
        area.attr("coords", this.getShapeCoords(x,y));
        
        // Each tag gets one empty alt attribute: in this branch when a non-empty tooltip exists,
        // otherwise in the later branch. A tooltip goes into title.
        if(hasToolTip) {
            area.attr("title", this.toolTipText);
            area.attr("alt", "");
        }

        // An empty URL counts as none, so no href is added and the area does not become a link.
        if(hasURL) {
            area.attr("href", this.urlText);
        }
        
        if(!hasToolTip) {
            area.attr("alt", "");
        }
        
        return area;
    }

    private String getShapeType() {
        String shapeType;
        // The type here and the coordinates from getShapeCoords use the same instanceof test, so
        // "rect" always comes with four numbers.
        if(this.getShape() instanceof Rectangle2D) {
            shapeType = "rect";
        } else {
            shapeType = "poly";
        }
        return shapeType;
    }

    private String getShapeCoords(int x, int y) {
        String shapeCoords;
        if(this.getShape() instanceof Rectangle2D) {
            shapeCoords = getRectCoords((Rectangle2D)this.getShape(),x,y);
        } else {
            shapeCoords = getPolyCoords(this.getShape(),x,y);
        }
        return shapeCoords;
    }

    /**
     * 矩形的坐标, 按给定的偏移量平移.
     *
     * @param area  矩形.
     * @param x  横向偏移量.
     * @param y  纵向偏移量.
     *
     * @return A string containing the coordinates.
     */
    private String getRectCoords(Rectangle2D area, int x, int y) {

        if (area == null) {
            throw new IllegalArgumentException("Null 'rectangle' argument.");
        }

        String result = null;
        int start1, start2, end1, end2;
        // Each coordinate and each size is truncated to int separately before the offset is added.
        // For example, x 10.7, width 0.4 and offset 5 give a start of 15 and an end of 15.
        start1 = (int) area.getX() + x;
        end1 = start1 + (int) area.getWidth();
        start2 = (int) area.getY() + y;
        end2 = start2 + (int) area.getHeight();

        //宽或高取整后为0时加1, 避免生成空的区域.
        if (end1 == start1) {
        	end1++;
        }
        if (end2 == start2) {
        	end2++;
        }
        // The result reads "left,top,right,bottom". After the bump above, the example gives
        // "15,…,16,…", so a zero-width rectangle still covers one pixel.
        result = new StringBuffer().append(start1).append(",").append(start2).append(
                ",").append(end1).append(",").append(end2).toString();
        
        return result;
    }

    /**
     * 多边型的坐标, 按给定的偏移量平移.
     *
     * @param area  形状.
     * @param x  横向偏移量.
     * @param y  纵向偏移量.
     *
     * @return 字符串.
     */
    private String getPolyCoords(Shape area, int x, int y) {

        if (area == null) {
            throw new IllegalArgumentException("Null 'shape' argument.");
        }
        
        boolean first = true;
        float[] seg = new float[6];


        StringBuffer s = new StringBuffer();

        // A flatness of 1.0 turns curves into straight segments at most one unit off the true
        // outline, so only moveTo, lineTo and close segments come back.
        for (PathIterator iterator = area.getPathIterator(null,1.0); 
                !iterator.isDone(); iterator.next()) {

            // The first two slots of each segment are its end point. A close segment writes no
            // points, so the previous point is appended again.
            iterator.currentSegment(seg);
            if (first) {
                first = false;
                s.append((int)seg[0] + x);
                s.append(",").append((int)seg[1] + y);
            }
            else {
                s.append(",");
                s.append((int)seg[0] + x);
                s.append(",");
                s.append((int)seg[1] + y);
            }
        }
        return s.toString();
    }
    
    /**
     * 比较是否相等,如果两个DataPoint的类别、序列和值都一样,就认为是相等的
     * @param obj 要比较的数据
     */
    public boolean equals(Object obj){
    	if(!(obj instanceof DataPoint)){
    		return false;
    	}
    	DataPoint dp = (DataPoint)obj;
    	if(this.categoryName == null? dp.categoryName != null:!this.categoryName.equals(dp.categoryName)){
    		return false;
    	}
    	if(this.seriesName == null? dp.seriesName != null:!this.seriesName.equals(dp.seriesName)){
    		return false;
    	}
    	// The value is compared with ==, so 0.0 and -0.0 count as equal, and a NaN value never
    	// equals any point, itself included.
    	return this.value == dp.value;
    }
    
    /**
     * 与equals一致的哈希值, 由类别、序列和值计算
     */
    public int hashCode(){
    	int result = this.categoryName == null ? 0 : this.categoryName.hashCode();
    	result = 31 * result + (this.seriesName == null ? 0 : this.seriesName.hashCode());
    	// 0.0 and -0.0 are equal under ==, so both hash the same.
    	long bits = Double.doubleToLongBits(this.value == 0.0 ? 0.0 : this.value);
    	return 31 * result + (int)(bits ^ (bits >>> 32));
    }
    
    /**
     * clone
     * 
     */
    public Object clone() throws CloneNotSupportedException{
    	// This adds no copying of its own. The glyph, label and lead line references are whatever
    	// super.clone leaves them as.
    	return (DataPoint)super.clone();
    }

    /**
     * toString
     */
    public String toString(){
    	// Calls toString on both names, so a point missing either its category name or its series
    	// name throws NullPointerException.
    	return new StringBuffer().append(this.categoryName.toString()).append(" ").append(
    		this.seriesName.toString()).append(" ").append(this.getValue()).toString();
    }
    
    /**
     * 读取XML
     * @param reader 读取XML的流
     * @return 无
     */
    public void readXML(XMLableReader reader) {
        // Each call handles one child node. Attributes that are missing keep the current field
        // values, so a default point gets defaults for any absent attribute.
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")){
                String indexString;
                if ((indexString = reader.getAttr("index")) != null) {
                    this.setIndex(Integer.parseInt(indexString));
                }
                
                String valueString;
                if ((valueString = reader.getAttr("value")) != null) {
                    // Double.valueOf accepts the text that writeXML produced. A malformed number
                    // throws NumberFormatException, and so does a malformed index.
                    this.setValue(Double.valueOf(valueString));
                }
                
                String categoryName;
                if ((categoryName = reader.getAttr("categoryName")) != null) {
                    this.setCategoryName(categoryName);
                }                 

                String seriesName;
                if ((seriesName = reader.getAttr("seriesName")) != null) {
                    this.setSeriesName(seriesName);
                }   
                
                String percentString;
                if ((percentString = reader.getAttr("percent")) != null) {
                    this.setPercentValue(Double.valueOf(percentString));
                }
                
                String urlString;
                if ((urlString = reader.getAttr("url")) != null) {
                	this.setUrlText(urlString);
                }
                
                String toolTipString;
                if ((toolTipString = reader.getAttr("toolTip")) != null) {
                	this.setToolTipText(toolTipString);
                }
                
                String sereisLabel;
                if ((sereisLabel = reader.getAttr("seriesLabel")) != null) {
                	this.setSereisLabel(sereisLabel);
                }
            } 
            
            if (tagName.equals("DrawImpl")){
                // The nested tag name chooses the glyph class to read. An unknown tag leaves
                // drawImpl as it was.
                reader.readXMLObject(new XMLReadable() {
                
					public void readXML(XMLableReader in) {
						String tagName = in.getTagName();
						if(tagName.equals("ShapeGlyph")){
							drawImpl = (Glyph)in.readXMLObject(new ShapeGlyph());
						}else if(tagName.equals("Cubic")){
							drawImpl = (Glyph)in.readXMLObject(new Cubic());
						}else if(tagName.equals("MarkerGlyph")){
							drawImpl = (Glyph)in.readXMLObject(new MarkerGlyph());
						}else if(tagName.equals("Meter")){
							drawImpl = (Glyph)in.readXMLObject(new Meter());
						}
					}
                });
            } 
            
            // Only a TextGlyph is read back as a label, and other tag names are skipped.
            if (tagName.equals("DataLabel")){
                reader.readXMLObject(new XMLReadable() {
                
                public void readXML(XMLableReader in) {
                    if (in.getTagName().equals("TextGlyph")) {
                        setDataLabel((TextGlyph)in.readXMLObject(new TextGlyph()));
                    }
                }
        });             
            }
            
            if (tagName.equals("Line")){
            	// Any end-point coordinate that is missing defaults to 0, and a Line tag always
            	// replaces the lead line.
            	double x1 = 0.0;
            	double y1 = 0.0;
            	double x2 = 0.0;
            	double y2 = 0.0;
            	
                String x1String;
                if ((x1String = reader.getAttr("x1")) != null) {
                    x1 = Double.valueOf(x1String);
                }   
            	
                String y1String;
                if ((y1String = reader.getAttr("y1")) != null) {
                    y1 = Double.valueOf(y1String);
                }   
            	
                String x2String;
                if ((x2String = reader.getAttr("x2")) != null) {
                    x2 = Double.valueOf(x2String);
                }   
            	
                String y2String;
                if ((y2String = reader.getAttr("y2")) != null) {
                    y2 = Double.valueOf(y2String);
                }   
            	
                this.leadLine = new Line2D.Double(x1, y1, x2, y2);
            }
        }
    }
    
    /**
     * 输出为XML
     * @param writer writer
     * @return 无
     */
    public void writeXML(XMLPrintWriter writer) {
        // Everything is wrapped in one DataPoint tag. Its Attr child carries the scalar fields
        // that readXML reads back by the same attribute names.
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr")
            .attr("index", this.getIndex())
            .attr("value", this.getValue())
            .attr("categoryName", this.getCategoryName())
            .attr("seriesName",this.getSeriesName())
            .attr("percent", this.getPercentValue())
            .attr("url", this.getUrlText())
            .attr("toolTip", this.getToolTipText());
        
            // A blank series label is not written, so after reading back the field stays null
            // instead of blank.
            if(StringUtils.isNotBlank(this.sereisLabel)) {
            	writer.attr("seriesLabel", this.sereisLabel);
            }
            writer.end();
        
        // Each optional part is written only when it is set, inside its own wrapper tag (DrawImpl,
        // DataLabel, Line). These are the tag names readXML checks for.
        if(this.drawImpl != null){
            writer.startTAG("DrawImpl");
            this.drawImpl.writeXML(writer);
            writer.end();
        }
        
        if(this.dataLabel != null){
            writer.startTAG("DataLabel");
            this.dataLabel.writeXML(writer);
            writer.end();
        }
        
        if(this.leadLine != null){
        	writer.startTAG("Line")
        		.attr("x1", this.leadLine.getX1())
        			.attr("y1", this.leadLine.getY1())
        				.attr("x2", this.leadLine.getX2())
        					.attr("y2", this.leadLine.getY2())
        						.end();
        }
        
        writer.end();
    }
    
}
