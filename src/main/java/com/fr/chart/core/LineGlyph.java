/*
 * A glyph that draws one straight Line2D with a color and a line style, restoring the previous
 * paint afterwards. XML output is a LineGlyph element with an optional Line element for the
 * endpoints and an Attr element for the ARGB color and the style. readXML rebuilds a Line2D.Double
 * from those endpoints. setBounds ignores its argument, so position comes only from the line.
 * equals compares the line, the color and the style.
 */
package com.fr.chart.core;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * 基本的 直线
 *
 */
public class LineGlyph extends SoloGlyph {

	private static final long serialVersionUID = -8730002316936686988L;
	
	//构成 直线的类
    private Line2D line;
    
    //标签值
    public final static String XML_TAG = "LineGlyph";

    //_0无 1实线 2虚线 . . . 3点划线
    private int lineStyle = 1; 
    
    //颜色
    private Color lineColor = java.awt.Color.black;

    /**
     * 无参数的构造函数
     */
    public LineGlyph() {
        
    }
    
    /**
     * 根据直线构造
     */
    public LineGlyph(Line2D line) {
        // Stores the given Line2D itself, so later changes to that object move this glyph.
        this.line = line;
    }
    
    /**
     * 获取直线
     * @return java.awt.geom.Line2D 直线
     */
    public java.awt.geom.Line2D getLine() {
        return this.line;
    }

    /**
     * 设置直线
     * @param line java.awt.geom.Line2D 直线
     */
    public void setLine(java.awt.geom.Line2D line) {
        this.line = line;
    }
    
    /**
     * 设置 线条样式
     * @param lineStyle _0无 1实线 2虚线 . . . 3点划线
     */
    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * 获取 线条样式
     * @return
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * 设置颜色
     * @param lineColor
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    
    /**
     * 获取颜色
     * @return
     */
    public Color getLineColor() {
        return lineColor;
    }
    
    /**
     * 用java2d画出直线
     */
    public void draw(Graphics graphics) {
        // A line must be set before drawing, because its coordinates are read without a null
        // check.
        Graphics2D g2d = (Graphics2D)graphics;
        // Only the paint is saved and restored; the composite is left as it was.
        Paint oldPaint = g2d.getPaint();
	        
        g2d.setPaint(getLineColor());
        GraphHelper.drawLine(g2d, line.getX1(), line.getY1(), line.getX2(), line.getY2(), getLineStyle());

        g2d.setPaint(oldPaint);
    }

    
    
    /**
     * 获取 形状
     */
    public Shape getShape() {
        // Returns the stored line, not a copy.
        return line;
    }
    
    /**
     * Intentionally ignores the bounds; the endpoints decide the geometry.
     */
    public void setBounds(Rectangle2D bounds) {
		//do nothing
	}
    
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Line")) {
            	// Missing coordinate attributes default to 0. For example, a Line element with
            	// only x2="5" gives a line from (0,0) to (5,0).
            	double x1 = 0,y1 = 0,x2 = 0,y2 = 0;
            	String x1Str = reader.getAttr("x1");
            	String y1Str = reader.getAttr("y1");
            	String x2Str = reader.getAttr("x2");
            	String y2Str = reader.getAttr("y2");
            	if(x1Str!= null) x1 = Double.valueOf(x1Str);
            	if(y1Str!= null) y1 = Double.valueOf(y1Str);
            	if(x2Str!= null) x2 = Double.valueOf(x2Str);
            	if(y2Str!= null) y2 = Double.valueOf(y2Str);
            	
            	// Always creates a Line2D.Double, even if the previous line was another Line2D
            	// subtype.
            	line = new Line2D.Double(x1, y1, x2, y2);
            } else if (tagName.equals("Attr")) {
            	String lineColor = reader.getAttr("lineColor");
            	if(lineColor != null) {
            		// Parses the signed ARGB int written by getRGB; the true flag keeps its alpha
            		// byte.
            		setLineColor(new Color(Integer.parseInt(lineColor),true));
            	}
            	String lineStyle = reader.getAttr("lineStyle");
            	if(lineStyle != null) {
            		setLineStyle(Integer.parseInt(lineStyle));
            	}
            	
            }
        }
    }     

    /**
     * 写出XML
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
        if(line != null){
        	writer.startTAG("Line").attr("x1",line.getX1()).attr("y1",line.getY1()).attr("x2",line.getX2()).attr("y2", line.getY2()).end();
        }
        
        writer.startTAG("Attr");
        // With a null color the attribute is left out, and reading back keeps the default black.
        if(lineColor != null){
        	writer.attr("lineColor", getLineColor().getRGB());
        }
        writer.attr("lineStyle", getLineStyle());
        
        writer.end();
        
    	// Closes the LineGlyph element opened at the start; the Attr element was closed just
    	// before.
    	writer.end();
    }
    
    public boolean equals(Object obj){
    	if(!(obj instanceof LineGlyph)){
    		return false;
    	}
    	LineGlyph rhs = (LineGlyph)obj;
    	
    	if(!Equals.equals(rhs.getLine(), getLine())){
    		return false;
    	}
    	
    	if(!Equals.equals(rhs.getLineColor(), getLineColor())){
    		return false;
    	}
    	
    	// The line, color and style must all match for two glyphs to be equal.
    	if(rhs.getLineStyle() != getLineStyle()){
    		return false;
    	}
    	
    	return true;
    	
    }
    
}
