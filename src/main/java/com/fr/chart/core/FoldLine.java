/*
 * A glyph that strokes a GeneralPath with a color, a line style and an alpha value. draw saves the
 * Graphics2D paint and composite and restores them afterwards. XML output is a FoldLine element
 * holding an Attr element (style, ARGB color, alpha) and, when a path exists, a GeneralPath
 * element. readXML is called once per child node and fills in whichever of these it sees. equals
 * compares the path shape, color, style and alpha.
 */
package com.fr.chart.core;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/*
 * 普通的折线，不带marker的。 
 */

/**
 * 折线
 *
 */
public class FoldLine extends SoloGlyph {

	private static final long serialVersionUID = -1373367876731556523L;

	//路径 构成 折线的类
	private GeneralPath generalPath;
	
	//_0无 1实线 2虚线 . . . 3点划线
	private int lineStyle = 1; 
	
	//颜色
	private Color lineColor = java.awt.Color.black;
	
	//透明度
	private float alpha = 1;
	
    //标签值
    public final static String XML_TAG = "FoldLine";
    
	
	/**
	 * 如果用 默认的构造函数 一定要记得给它设置 路径，设置颜色。
	 */
	public FoldLine() {
		
	}
	
	/**
	 * 根据路径 画出折线，颜色，线条类型
	 * @param generalPath 路径
	 * @param lineColor 颜色
	 * @param lineStyle _0无 1实线 2虚线 . . . 3点划线
	 */
	public FoldLine(GeneralPath generalPath, Color lineColor, int lineStyle) {
		
		// Goes through the setters, so any logic added to them also applies to construction.
		setGeneralPath(generalPath);
		setLineColor(lineColor);
		setLineStyle(lineStyle);
	
	}

	/**
	 * 继承 基类的 绘图 方法
	 */
	public void draw(Graphics graphics){
		// With no path, or with the style GraphHelper.LINE_NONE, nothing is drawn and the graphics
		// state stays unchanged.
		if (getGeneralPath()== null || getLineStyle() == GraphHelper.LINE_NONE) {
			return;
		}
        Graphics2D g2d = (Graphics2D)graphics;
        // Saved here and restored after drawing, so later painting on the same graphics is not
        // affected by this line's color or alpha.
        Paint oldPaint = g2d.getPaint();
        Composite oldComposite = g2d.getComposite();
        
        g2d.setPaint(getLineColor());
        // alpha must lie between 0 and 1, otherwise AlphaComposite.getInstance throws
        // IllegalArgumentException.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        GraphHelper.draw(g2d, getGeneralPath(),getLineStyle());
	
        g2d.setPaint(oldPaint);
        g2d.setComposite(oldComposite);
        
	}

	/**
	 * 直接返回 路径。
	 */
	public Shape getShape() {
		// Returns the stored path itself, so changes made through the returned Shape alter this
		// glyph.
		return getGeneralPath();
	}
	
	
	public void setGeneralPath(GeneralPath generalPath) {
		this.generalPath = generalPath;
	}


	public GeneralPath getGeneralPath() {
		return this.generalPath;
	}

	/**
	 * 设置透明度
	 * @param alpha 0 到 1 透明的渐变
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}


	/**
	 * 透明度
	 * @return
	 */
	public float getAlpha() {
		return alpha;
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
     * 读取XML。
     */
    public void readXML(XMLableReader reader) {
        // Missing attributes leave the current value in place, so defaults (solid style, black,
        // opaque) survive partial XML.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String lineStyle = reader.getAttr("lineStyle");
                if (lineStyle != null) {
                    this.setLineStyle(Integer.parseInt(lineStyle));
                }
                
                String lineColor = reader.getAttr("lineColor");
                if (lineColor != null) {
                	// The value is a signed ARGB int, as written by getRGB; the true flag keeps
                	// its alpha byte.
                	this.setLineColor(new Color(Integer.parseInt(lineColor),true));
                }
                
                String alpha = reader.getAttr("alpha");
                if (alpha != null) {
                	this.setAlpha(Float.valueOf(alpha));
                }
            } else if(tagName.equals("GeneralPath")){
            	// Replaces any existing path with the one decoded from this element.
            	this.setGeneralPath(ReportXMLUtils.readGeneralPath(reader));
            }
            
        }
    }

    /**
     * 写出XML
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
    	// getLineColor() must not be null here, because getRGB is called on it.
    	writer.startTAG("Attr")
    		.attr("lineStyle", getLineStyle())
    		.attr("lineColor", getLineColor().getRGB())
    		.attr("alpha", getAlpha()).end();

    	// The path element is optional; a path-less line reads back with no path and draws
    	// nothing.
    	if (getGeneralPath() != null) { //null is ok。
    		ReportXMLUtils.writeGeneralPath(writer, getGeneralPath());
    	}
    	
        writer.end();
        
    }
	
    public boolean equals(Object obj){
    	if(!(obj instanceof FoldLine)) return false;
    	FoldLine rhs = (FoldLine)obj;
    	
    	// The path is compared by shape, through Equals.euqalsShape as named.
    	if(!Equals.euqalsShape(getGeneralPath(), rhs.getGeneralPath())){
    		return false;
    	}
    	
    	if(!Equals.equals(rhs.getLineColor(), getLineColor())){
    		return false;
    	}
    	
    	if(rhs.getLineStyle() != getLineStyle()){
    		return false;
    	}
    	
    	// Exact float comparison, so alphas that differ by rounding are treated as unequal.
    	if(rhs.getAlpha() != getAlpha()){
    		return false;
    	}
    	
    	return true;
    }
	
}
