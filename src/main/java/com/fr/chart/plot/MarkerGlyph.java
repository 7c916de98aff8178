/*
 * Draws a Marker centred in a stored rectangle with an optional colour and an alpha; LinePlot uses
 * it for the mark at each data point. draw saves the Graphics2D paint and composite, applies the
 * colour and alpha, paints, then restores both. getShape returns the stored rectangle. All state
 * is saved as an "Attr" element plus a "Marker" element and compared in equals.
 */
package com.fr.chart.plot;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.marker.Marker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * DataPoint生成的新的形状
 *
 */
public class MarkerGlyph extends SoloGlyph{
	private static final long serialVersionUID = 7868484475190979219L;
    public static final String XML_TAG = "MarkerGlyph";
    
	// 标注.
	private Marker marker;
	private Color color;
	// 基本原始的数据和宽高
	private double x;
	private double y;
	private double width;
	private double height;
	
	/**
	 * The default of 1.0 draws fully opaque until setAlpha or readXML changes it.
	 */
	private float alpha = 1.0f;// 透明度.

	/**
	 * 构造方法
	 */
	public MarkerGlyph(){
		
	}

    /**
     * 构造方法
     * @param marker 标注
     * @param color 颜色
     * @param x x轴坐标
     * @param y y轴坐标
     * @param w 宽度
     * @param h 高度
     */
	public MarkerGlyph(Marker marker, Color color, double x, double y, double w, double h){
		this.marker = marker;
		this.color = color;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;

	}

    /**
     * 绘制标注
     * @param g 绘图
     */
	public void draw(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		if(marker == null){
			// Returning before the graphics state is changed means there is nothing to restore on
			// this path.
			return;
		}
		Paint paint = g2d.getPaint();
		Composite composite = g2d.getComposite();
		// AlphaComposite.getInstance throws IllegalArgumentException if alpha is outside 0 to 1.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
		// A null colour leaves the caller's current paint in use for the marker.
		if(color != null){
			g2d.setPaint(color);									
		}
		// The marker is painted at the box centre; x=7, y=3, w=h=10 paints it at (12, 8).
		marker.paint(g2d, x + width / 2, y + height / 2);
		
		// Restoring paint and composite keeps this glyph's colour and alpha from leaking into
		// later drawing.
		g2d.setPaint(paint);
		g2d.setComposite(composite);
		
	}

	public Shape getShape() {
		return new Rectangle2D.Double(x, y, width, height);
	}

    /**
     * 设置透明度
     * @param alpha float
     */
	public void setAlpha(float alpha){
		this.alpha = alpha;
	}

    /**
     * 返回透明度
     * @return 透明度
     */
	public float getAlpha(){
		return this.alpha;
	}
	
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Absent attributes keep their current values, and malformed numbers throw
            // NumberFormatException.
            if(tagName.equals("Attr")){
            	String xString = reader.getAttr("x");
            	if(xString != null) {
                    x = Double.valueOf(xString).doubleValue();
            	}
            	
            	String yString = reader.getAttr("y");
            	if(yString != null) {
                    y = Double.valueOf(yString).doubleValue();
            	}
            	
            	String widthString = reader.getAttr("width");
            	if(widthString != null) {
                    width = Double.valueOf(widthString).doubleValue();
            	}
            	
            	String heightString = reader.getAttr("height");
            	if(heightString != null) {
                    height = Double.valueOf(heightString).doubleValue();
            	}
            	
            	String alphaString = reader.getAttr("alpha");
            	if(alphaString != null) {
            		setAlpha(Float.valueOf(alphaString).floatValue());
            	}
            	
            	String colorString = reader.getAttr("color");
            	if(colorString != null) {
            		// The integer is read as ARGB, matching writeXML's getRGB, so the colour's
            		// alpha survives a save and reload.
            		color = new Color(Integer.parseInt(colorString), true);//颜色值里有透明通道
            	}
            }else if(tagName.equals("Marker")){
        		marker = BaseXMLUtils.readMarker(reader);
        	}
        }
    }


	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("Attr")
			.attr("x", x)
			.attr("y", y)
			.attr("width", width)
			.attr("height", height)
			.attr("alpha", alpha);
		
		if(color != null){
			writer.attr("color", color.getRGB());
		}
		
		writer.end();
		if(marker != null){
			// The marker is written as its own element after Attr, which readXML reads back
			// through its "Marker" branch.
			BaseXMLUtils.writeMarker(writer, marker);
		}
		writer.end();
	}

	
	 /**
     * 比较是不是相等
     * @param obj 比较对象
     * @return 相等则为true, 否则为false.
     */
	public boolean equals(Object obj) {
		if(!(obj instanceof MarkerGlyph)){
			return false;
		}
		
		MarkerGlyph node = (MarkerGlyph)obj;
		// Alpha and geometry are compared exactly with !=, so values that differ only by rounding
		// count as different.
		if(node.getAlpha() != getAlpha()){
			return false;
		}
		
		if(node.x != x || node.y != y || node.width != width || node.height != height){
			return false;
		}
		
		if(!Equals.equals(node.color, color)){
			return false;
		}
		
		if(!Equals.equals(node.marker, marker)){
			return false;
		}
		
		return true;
	}
}
