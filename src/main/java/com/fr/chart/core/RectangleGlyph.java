/*
 * Base for glyphs that occupy a rectangle: it keeps a bounds rectangle and a visibility flag,
 * hands the bounds out as both the glyph's shape and its fill outline, and adds both values to
 * equality and XML on top of GeneralGlyph. readXML and writeXML call the superclass first, so the
 * parent's content is handled before Bounds and Visible.
 */
package com.fr.chart.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 长方形Glyph抽象类。
 */
public abstract class RectangleGlyph extends GeneralGlyph {

	private static final long serialVersionUID = -3506981313101696057L;
	/** 
     * 外边框
     */
    protected Rectangle2D bounds;

    /**
     * Glyph是否显示。
     */
    protected boolean visible;

    public RectangleGlyph() {}

    /**
     * 设置外边框
     */
    public void setBounds(Rectangle2D rectangle2D) {
        // bounds may stay null; getShape and getOutline4Fill then return null, and writeXML leaves
        // out the Bounds element.
        this.bounds = rectangle2D;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    /**
     * 决定是否在面板上绘出此Glyph。
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 填充区域（或周围其他的绘制，如阴影等）轮廓，当item填充区域时，有可能需要计算此轮廓
     * @return Shape 轮廓
     */
    public Shape getOutline4Fill(){
        // Goes through getBounds, so a subclass that overrides getBounds changes the fill outline
        // too.
        return getBounds();
    }

    /**
     * 返回外边框形状
     */
    @Override
    public Shape getShape(){
        return this.getBounds();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleGlyph)) {
            return false;
        } else {
            RectangleGlyph rectGlyph = (RectangleGlyph) obj;
            if (!super.equals(rectGlyph)){
                return false;
            }
            if (!Equals.equals(rectGlyph.getBounds(), this.getBounds())) {
                return false;
            }
            if (rectGlyph.isVisible() != this.isVisible()) {
                return false;
            }
            return true;
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Bounds".equals(tagName)) {
                this.bounds = ReportXMLUtils.readBounds(reader);
            }
            if (tagName.equals("Visible")) {
                String visibleStr;
                // A Visible tag without a value attribute leaves the flag unchanged;
                // Boolean.valueOf gives true only for "true" in any letter case, so any other text
                // reads as false.
                if ((visibleStr = reader.getAttr("value")) != null) {
                    this.visible = Boolean.valueOf(visibleStr).booleanValue();
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (bounds != null)
            ReportXMLUtils.writeBounds(writer, bounds);
        writer.startTAG("Visible").attr("value", this.visible).end();
    }
    
}
