package com.fr.chart.core;

import com.fr.base.background.Background;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.GeneralInfo;
import com.fr.chart.base.equals.Equals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/*
 * 这个类比较抽像，每个图形基本上都有几个 属性，这些属性包括
 * 背景|边框|透明度|阴影
 * 
 * 还有就是 绘制方法，下面都做了统一的声明。
 * 
 */


/**
 * 图表 形变体  的  基类
 * 
 * 主要是 背景|边框|透明度|阴影
 * 
 * 还有就是 绘制方法，下面都做了统一的声明。
 * 
 */
public abstract class GeneralGlyph implements Glyph {

	//序列化 版本号
	private static final long serialVersionUID = 3766322098887326831L;
	
	//背景 边框 阴影 透明度 统一公共体
    private GeneralInfo info = new GeneralInfo();
    
    /**
     * 构造函数
     */
    public GeneralGlyph() {
        
    }
        
    /**
     * Every property accessor reads through info, so a null info makes them throw. Only writeXML
     * tolerates null.
     */
    public void setInfo(GeneralInfo info){
    	this.info = info;
    }
    
    /**
     * Returns the live object, not a copy; changes through it alter this glyph.
     */
    public GeneralInfo getInfo(){
    	return this.info;
    }
	
    /**
     * 获取背景
     * @return background 背景
     */
    public Background getBackground() {
        return getInfo().getBackground();
    }

    /**
     * 设置背景
     * @param background 背景
     */
    public void setBackground(Background background) {
        getInfo().setBackground(background);
    }

    /**
     * 获取阴影
     * @return shadow 阴影
     */
    public Shadow getShadow() {
        return getInfo().getShadow();
    }
    
    
    /**
     * 设置阴影
     * @param shadow 阴影
     */
    public void setShadow(Shadow shadow) {
        getInfo().setShadow(shadow);
    }
    
    //边框外围类型
    public int getBorderStyle() {
        return getInfo().getBorderStyle();
    }
    
    public void setBorderStyle(int borderStyle) {
        getInfo().setBorderStyle(borderStyle);
    }
    
    //边框颜色
    public Color getBorderColor() {
        return getInfo().getBorderColor();
    }
    
    public void setBorderColor(Color borderColor) {
        getInfo().setBorderColor(borderColor);
    }
    
    //透明度 0 - 1 之间
    public float getAlpha() {
        return getInfo().getAlpha();
    }
    
    public void setAlpha(float alpha) {
        getInfo().setAlpha(alpha);
    }
    //获取真正填充大小
    public abstract Shape getOutline4Fill();
    
    
	public void draw(Graphics graphics) {
        // Background, border, shadow and alpha all come from info, painted into the subclass's
        // fill outline.
        info.paint(graphics, getOutline4Fill());
    }

	/**
	 * 判断两个 两个构造基础图形的相等。
	 */
    public boolean equals(Object obj){
		// Only info is compared. Two glyphs of different subclasses with equal info are equal, so
		// subclasses with their own geometry must compare it themselves.
		if(!(obj instanceof GeneralGlyph)) return false;

		GeneralGlyph rhs = (GeneralGlyph)obj;
		//背景 边框 阴影 透明度
		if(!Equals.equals(rhs.getInfo(), getInfo())){
			return false;
		} 
		
		return true;
	}
	
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag_name = reader.getTagName();
            if ("GI".equals(tag_name)) {
            	// The "GI" child replaces info wholesale; other child tags are ignored here.
            	this.info = (GeneralInfo)reader.readXMLObject(new GeneralInfo());
            } 
        }
    }     

    /**
     * 写出XML
     */
    public void writeXML(XMLPrintWriter writer) {
    	if(info != null){
        	info.writeXML(writer);
    	}
    }
    
    public Object clone() throws CloneNotSupportedException{
    	// The copy gets its own GeneralInfo, so setters such as setAlpha change only the copy.
    	GeneralGlyph glyph = (GeneralGlyph) super.clone();
    	if (info != null) {
    		glyph.info = (GeneralInfo) info.clone();
    	}
    	return glyph;
    }
}
