/*
 * Holds the shared look of a chart area (background, border colour and line style, shadow and
 * opacity) and paints it around a given shape. paint applies the opacity to every layer and
 * restores the caller's composite and paint afterwards. readXML and writeXML round-trip
 * background, border and alpha under the GI tag, while clone copies the background and shadow.
 */
package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Shadow;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

public class GeneralInfo implements XMLable {

	private static final long serialVersionUID = 8432362457441903617L;
	
	public static final String XML_TAG = "GI";
	/**
	 * 一些通用属性
	 * 背景，边框，透明度，阴影 
	 */
	Background background = null;
	Color borderColor = Color.black;
	int borderStyle = GraphHelper.LINE_NONE;
	Shadow shadow = null;
	
	/**
	 * Opacity for the composite in paint; 1 is fully opaque, and it is the value writeXML leaves
	 * out.
	 */
	float alpha = 1f;
	
	public GeneralInfo() {
		
	}

	
	public GeneralInfo(Background background, Color borderColor, int borderStyle, float alpha) {
		this.background = background;
		this.borderColor = borderColor;
		this.borderStyle = borderStyle;
		this.alpha = alpha;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public Shadow getShadow() {
		return shadow;
	}

	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void paint(Graphics graph, Shape bounds) {
		if( bounds == null ){
			return;
		}
		Graphics2D g2d = (Graphics2D) graph;
		Composite originalComposite = g2d.getComposite();
		Paint originalPaint = g2d.getPaint();

		// Background, border and shadow are all drawn with this alpha; for example, 0.5 makes all
		// three half transparent.
		g2d.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));

		int borstyle = getBorderStyle();
		//paint background
		if( getBackground() != null ){
			// The background is shifted by the border's line width so it starts inside the stroke.
			// Translating back restores the coordinates before the border is drawn on the
			// unshifted shape.
			int offset = GraphHelper.getLineStyleSize(borstyle);
			
			g2d.translate(offset, offset);
			getBackground().paint(g2d, bounds);
			g2d.translate(-offset, -offset);
		}

		//paint border
		if( borstyle != GraphHelper.LINE_NONE ){
			g2d.setPaint(getBorderColor());
			GraphHelper.draw(g2d, bounds, borstyle);
		}

		//paint Shadow
		if( getShadow() != null){
			// The shadow is painted last, over the background and border, after being given the
			// same shape.
			Shadow shadow = getShadow();
			shadow.setShape(bounds);
			
			shadow.paint(g2d);
			
			
		}
		
		// Restoring the caller's composite and paint keeps the alpha and border colour from
		// leaking into later drawing.
		g2d.setComposite(originalComposite);
		g2d.setPaint(originalPaint);
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof GeneralInfo)) {
			return false;
		}
		GeneralInfo peer = (GeneralInfo) o;
		if( !Equals.equals(peer.getBackground(), this.getBackground() )) {
			return false;
		}
		if( peer.getAlpha() != this.getAlpha() ) {
			return false;
		}
		if(!Equals.equals(peer.getBorderColor(), this.getBorderColor()) ){
			return false;
		}
		if(peer.getBorderStyle() != this.getBorderStyle()) {
			return false;
		}
		
		return true;
	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (name.equals("Background")) {
				setBackground(BaseXMLUtils.readBackground(reader));
			} else if (name.equals("Border")) {
				// borderStyle
				String ebs;
				if ((ebs = reader.getAttr("style")) != null) {
					setBorderStyle(Integer.parseInt(ebs));
				}
				// borderColor
				String rgb;
				if ((rgb = reader.getAttr("color")) != null) {
					// The colour is parsed with alpha to match getRGB in writeXML; opaque black is
					// written as -16777216 and reads back with alpha 255.
					setBorderColor(new Color(Integer.parseInt(rgb), true));
				}
			} else if(name.equals("Alpha")){
				String tmp = null;
				if ((tmp = reader.getAttr("value")) != null) {
					setAlpha(Float.parseFloat(tmp));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// 注意写属性要保证也能读出来
		if( this.getBackground() != null ){
			BaseXMLUtils.writeBackground(writer, getBackground());
		}
		// Because borderColor defaults to black, a Border element is usually written even with
		// LINE_NONE. In that case the style attribute is omitted, and readXML keeps the current
		// style.
		if (getBorderStyle() != GraphHelper.LINE_NONE || getBorderColor() != null) {
			writer.startTAG("Border");
			if (getBorderStyle() != GraphHelper.LINE_NONE) {
				writer.attr("style", getBorderStyle());
			}
			if (getBorderColor() != null) {
				writer.attr("color", getBorderColor().getRGB());
			}
			writer.end();
		}
		// When no Alpha element exists, readXML leaves alpha at the field's initial 1.
		if( getAlpha() != 1f ){
			writer.startTAG("Alpha").attr("value", this.alpha).end();
		}
		writer.end();
	}
	
	public Object clone() throws CloneNotSupportedException {
        // Color is immutable, so sharing the instance is enough, while the background and shadow
        // get their own clones.
        GeneralInfo info = (GeneralInfo) super.clone();
        if(getBackground() != null ) {
        	info.setBackground((Background)getBackground().clone());
        }
        if( getBorderColor() != null ) {
        	info.setBorderColor(getBorderColor());
        }
        if( getShadow() != null ) {
        	info.setShadow((Shadow)getShadow().clone());
        }
        return info;
    }
}
