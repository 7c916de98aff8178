/*
 * Base class for chart parts. It holds a GeneralInfo and optional predefined bounds. The
 * background, shadow, border style, border colour and alpha accessors read and write fields of
 * that GeneralInfo object directly, so modules given the same GeneralInfo through setInfo see each
 * other's changes. writeXML emits GI and then Bounds, and readXML is called once per child tag.
 */
package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Shadow;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * 图表模块
 */
public abstract class ChartModule implements XMLable {
	//~ Static fields/initializers-------------------------------------------------------------------------------------

	private static final long serialVersionUID = -7710020079813598300L;
	//---------------------

	//~ Instance fields-----------------------------------------------------------------------------------------------

	//通用信息
	private GeneralInfo 	info;
	//预设边界
	private Rectangle2D		predefinedBounds;

	//~ Constructor---------------------------------------------------------------------------------------------------

	/**
	 * 构造函数
	 */
	public ChartModule() {
		// The info object is created at once, so the style setters work straight after
		// construction. After setInfo(null), those accessors would throw NullPointerException.
		this.info = new GeneralInfo();
	}

	//~ Methods-------------------------------------------------------------------------------------------------------
	
	/**
	 * 返回通用信息
	 */
	public GeneralInfo getInfo() {
		return this.info;
	}
	
	/**
	 * 设置通用信息
	 */
	public void setInfo(GeneralInfo info) {
		this.info = info;
	}
	
	public void setPredefinedBounds(Rectangle2D predefinedBounds) {
		// The rectangle is stored by reference, not copied.
		this.predefinedBounds = predefinedBounds;
	}
	
	public Rectangle2D getPredefinedBounds() {
		return predefinedBounds;
	}
	



    /**
     * 获取background
     * @return  Background
     */
    public Background getBackground() {
        return this.info.background;
    }

    /**
     * 设置background
     * @param b background
     */
    public void setBackground(Background b) {
        this.info.background = b;
    }

    /**
     * 获取阴影
     * @return 返回阴影
     */
    public Shadow getShadow() {
        return info.shadow;
    }

    /**
     * 设置阴影
     * @param shadow 阴影
     */
    public void setShadow(Shadow shadow) {
        info.shadow = shadow;
    }

    /**
     * 获取borderstyle
     * @return int
     */
    public int getBorderStyle() {
        return this.info.borderStyle;
    }
    /**
     * 设置borderstyle
     * @param b borderstyle
     */
    public void setBorderStyle(int b) {
        this.info.borderStyle = b;
    }

    /**
     * 获取 bordercolor
     * @return Color
     */
    public Color getBorderColor() {
        return this.info.borderColor;
    }

    /**
     * 设置bordercolor
     * @param b bordercolor
     */
    public void setBorderColor(Color b) {
        this.info.borderColor = b;
    }

    /**
     * 获取Alpha
     * @return Alpha 
     */
    public float getAlpha() {
        return this.info.alpha;
    }

    /**
     * 设置 Alpha
     * @param b Alpha
     */
    public void setAlpha(float b) {
        this.info.alpha = b;
    }



    /**
	 * 写XML流
	 * @param writer XML写出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Each part is optional: a null info omits GI and null bounds omit Bounds.
		if (info != null) info.writeXML(writer);
		
		if (predefinedBounds != null) {
			ReportXMLUtils.writeBounds(writer, predefinedBounds);
		}
	}

	/**
	 * 读取XML流
	 * @param reader XML读入流
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			
			if ("GI".equals(tagName)) {
				// Reading GI replaces the info object with a new one, so any sharing set up
				// through setInfo ends here.
				info = (GeneralInfo) reader.readXMLObject(new GeneralInfo());
			} else if ("Bounds".equals(tagName)) {
				predefinedBounds = ReportXMLUtils.readBounds(reader);
			}
		}
	}
	
	/**
	 * 生成副本
	 * @return Object 副本
	 * @throws CloneNotSupportedException 如果不支持副本操作
	 */
	public Object clone() throws CloneNotSupportedException {
		ChartModule cwh = (ChartModule) super.clone();
		
		// The info is cloned so that style setters on the copy do not change the original's
		// GeneralInfo.
		cwh.info = (GeneralInfo) info.clone();
		
		return cwh;
	}
	
	/**
	 * 比较两个图表模块的实质内容是否相同
	 * @param obj 用于比较的图表模块
	 * @return 是否相等
	 */
    public boolean equals(Object obj) {
        if (!(obj instanceof ChartModule)) return false;
        ChartModule cwh = (ChartModule) obj;

        // Only info and bounds are compared here; subclasses add their own fields on top.
        if (!Equals.equals(cwh.getInfo(),                   getInfo()))				return false;
        if (!Equals.equals(cwh.getPredefinedBounds(),		getPredefinedBounds()))	return false;
		
        return true;
    }
}
