/*
 * Holds everything a meter dial is drawn from: shape, sweep angle, value range, tick size, colour
 * and label visibility, units and format, needle and background colours, title text attributes,
 * and a list of coloured value intervals. The constructor splits the default 0 to 400 range into
 * three intervals. writeXML emits an Attr element, then optional TextAttr, Format and IntervalList
 * elements. readXML is called once per child node and dispatches on the tag name to restore each
 * part. equals compares all of these fields, with the intervals compared in order.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class MeterStyle implements XMLable {

    private static final long serialVersionUID = -7636054199242127287L;
    
    public static final String XML_TAG = "MeterStyle";
    
    public static final float DEFAULT_BORDER_SIZE = 3.0F;

    public static final float DEFAULT_CIRCLE_SIZE = 10.0F;
    
    /**
     * Shape names for dialShape; the setter and readXML store any string without checking it
     * against these.
     */
    public static final String CIRCLE = "CIRCLE";
    public static final String CHORD = "CHORD";
    public static final String PIE = "PIE";
	//表盘形状 
    private String dialShape = CIRCLE;
      //表盘角度
    private int meterAngle = 270;
    
    //开始值结束值
    private double startValue = 0;
    /**
     * Upper end of the value range; the constructor derives the default interval bounds from it.
     */
    private double endValue = 400;
    
    //刻度单元
    private double tickSize = 50;
    
    //刻度颜色
    private Color tickColor = new Color(0x33, 0xCC, 0xCC);
    
    //刻度的单位
    private String units = Inter.getLocText("Unit");
    /**
     * Null by default; written to XML only once it has been set.
     */
    private Format unitFormat;
    
    //表针
    //颜色
    private Color needleColor = new Color(0x00, 0xFF, 0xFF);
	//背景颜色
	private Color dialBackgroudColor = Color.GRAY;
    
    /**
     * 正常的刻度值是否显示.
     */
    private boolean tickLabelsVisible = true;
    
    //标题
    private TextAttr titleTextAttr = new TextAttr();
    
    //取值区间
    private List intervals;

    public MeterStyle() {
    	// The list must exist before the adds below, since getIntervals() returns the field as it
    	// is.
    	this.setIntervals(new ArrayList());
    	// The three default intervals are 0 to 150, 150 to 300 and 300 to 400 (endValue times 3/8
    	// and 3/4). Their labels join the localized field text, the index and the localized
    	// default marker in parentheses. They are fixed at construction, so later calls to
    	// setStartValue or setEndValue do not move them.
    	MeterInterval meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 1 + "(" + Inter.getLocText("Default") + ")", startValue, endValue * 3.0F / 8.0F);
        meterInterval.setBackgroundColor(new Color(0xac, 0x2d, 0x2c));
        this.getIntervals().add(meterInterval);
    	meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 2 + "(" + Inter.getLocText("Default") + ")", endValue * 3.0F / 8.0F, endValue * 3.0F / 4.0F);
        meterInterval.setBackgroundColor(new Color(0xae, 0xb3, 0x39));
        this.getIntervals().add(meterInterval);
    	meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 3 + "(" + Inter.getLocText("Default") + ")", endValue * 3.0F / 4.0F, endValue);
        meterInterval.setBackgroundColor(new Color(0x35, 0x66, 0x3a));
        this.getIntervals().add(meterInterval);
    }

    /**
     * 返回表盘形状
     */
    public String getDialShape() {
        return dialShape;
    }

    /**
     * 设置表盘形状
     */
    public void setDialShape(String shape) {
        this.dialShape = shape;
    }
    
    /**
     * 返回表盘角度
     */
    public int getMeterAngle() {
        return meterAngle;
    }
    
    /**
     * 设置表盘角度
     */
    public void setMeterAngle(int meterAngle) {
        this.meterAngle = meterAngle;
    }

    /**
     * 返回最小值
     */
    public double getStartValue() {
        return startValue;
    }
    
    /**
     * 设置最小值
     */
    public void setStartValue(double startValue) {
        this.startValue = startValue;
    }
    
    /**
     * 返回最大值
     */
    public double getEndValue() {
        return endValue;
    }
    
    /**
     * 设置最大值
     */
    public void setEndValue(double endValue) {
        this.endValue = endValue;
    }
    
    /**
     * 返回刻度单元
     */
    public double getTickSize() {
        return tickSize;
    }
    
    /**
     * 设置刻度单元
     */
    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }
    
    /**
     * 返回刻度的颜色
     */
    public Color getTickColor() {
        return tickColor;
    }
    
    /**
     * 设置刻度的颜色
     */
    public void setTickColor(Color tickColor) {
        this.tickColor = tickColor;
    }

    /**
	 * 设置表盘背景色
	 * @param dialBackgroudColor 表盘背景色
	 */
	public void setDialBackgroudColor(Color dialBackgroudColor) {
		this.dialBackgroudColor = dialBackgroudColor;
	}
	/**
	 * 返回表盘背景色
	 * @return 表盘背景色
	 */
	public Color getDialBackgroudColor() {
		return dialBackgroudColor;
	}
	/**
     * 返回刻度的单位
     */
    public String getUnits() {
        return units;
    }

    /**
     * 设置刻度的单位
     */
    public void setUnits(String units) {
        this.units = units;
    }

    public void setUnitFormat(Format format) {
        this.unitFormat = format;
    }

    public Format getUnitFormat() {
        return this.unitFormat;
    }

    /**
     * 返回表针的颜色
     */
    public Color getNeedleColor() {
        return needleColor;
    }

    /**
     * 设置表针的颜色
     */
    public void setNeedleColor(Color needleColor) {
        this.needleColor = needleColor;
    }
    
    /**
     * 设置刻度值是否显示.
     * @param newTickLabelsVisible boolean 是否显示.
     */
    public void setTickLabelsVisible(boolean newTickLabelsVisible) {
        this.tickLabelsVisible = newTickLabelsVisible;
    }
    
    public boolean isTickLabelsVisible() {
        return this.tickLabelsVisible;
    }
    
    /**
     * 设置标题的文字属性
     */
    public void setTitleTextAttr(TextAttr newTitleTextAttr) {
        this.titleTextAttr = newTitleTextAttr;
    }

    /**
     * 获取标题的文字属性
     */
    public TextAttr getTitleTextAttr() {
        return titleTextAttr;
    }

    /**
	 * 添加区间
	 * @param in 区间
	 */
	public void addInterval(MeterInterval in) {
		this.getIntervals().add(in);
	}
	
	/**
	 * 取区间数
	 * @return int 区间数
	 */
	public int getIntervalCount() {
		return this.getIntervals().size();
	}
	
	public MeterInterval getInterval(int index) {
		// An index outside 0 to size - 1 returns null instead of throwing.
		if (index >= 0 && index < this.getIntervalCount())
			return (MeterInterval)this.getIntervals().get(index);
		return null;
	}
	
	public void clearAllInterval() {
		// With no list, there is nothing to clear, so this returns quietly.
		if (this.getIntervals() == null)
			return;
		this.getIntervals().clear();
	}
	
	/**
	 * 设置区间列表
	 * @param intervals 区间列表
	 */
	public void setIntervals(List intervals) {
		// Accepts null. After that, addInterval and getIntervalCount throw NullPointerException.
		this.intervals = intervals;
	}
	
	/**
	 * 获取区间列表
	 * @return List 区间列表
	 */
	public List getIntervals() {
		return this.intervals;
	}

    /**
     *写xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("MeterStyle");

        // Colours are stored as getRGB ARGB integers, which include alpha; readXML rebuilds them
        // with alpha enabled, so translucency survives a round trip. Every colour getter must
        // return non-null here.
        writer.startTAG("Attr").attr("meterAngle", getMeterAngle()).attr("startValue", getStartValue()).attr("endValue", getEndValue()).attr("tickSize", getTickSize()).attr("tickColor", getTickColor().getRGB()).attr("units", getUnits()).attr("needleColor", getNeedleColor().getRGB()).attr("dialBackgroudColor", getDialBackgroudColor().getRGB()).attr("tickLabelsVisible", isTickLabelsVisible()).attr("dialShape", this.dialShape).end();

        if (getTitleTextAttr() != null) {
            getTitleTextAttr().writeXML(writer);
        }

        if (getUnitFormat() != null) {
            ReportXMLUtils.writeFormat(writer, this.unitFormat);
        }

        // An empty or null list writes no IntervalList. Reading that XML therefore leaves whatever
        // intervals the reading object already holds, such as the three defaults.
        if (getIntervals() != null && getIntervals().size() > 0) {
            writer.startTAG("IntervalList");

            for (int i = 0, length = getIntervals().size(); i < length; i++) {
                ((MeterInterval) getIntervals().get(i)).writeXML(writer);
            }
            writer.end();
        }
        
        writer.end();
    }

    /**
     *读xml
     */
    public void readXML(XMLableReader reader) {
        // Each attribute is optional; any that is missing leaves the current value, usually the
        // constructor default.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr".equals(tagName)) {
                String meterAngle = null;
                if ((meterAngle = reader.getAttr("meterAngle")) != null) {
                    // Integer.valueOf needs plain integer text; a value such as "270.0" throws
                    // NumberFormatException.
                    setMeterAngle(Integer.valueOf(meterAngle).intValue());
                }

                String startValue = null;
                if ((startValue = reader.getAttr("startValue")) != null) {
                    setStartValue(Double.valueOf(startValue).doubleValue());
                }

                String endValue = null;
                if ((endValue = reader.getAttr("endValue")) != null) {
                    setEndValue(Double.valueOf(endValue).doubleValue());
                }

                String tickSize = null;
                if ((tickSize = reader.getAttr("tickSize")) != null) {
                    setTickSize(Double.valueOf(tickSize).doubleValue());
                }

                String tickColor = null;
                if ((tickColor = reader.getAttr("tickColor")) != null) {
                    // The second argument keeps the high byte as alpha; -16777216 becomes opaque
                    // black.
                    setTickColor(new Color(Integer.parseInt(tickColor), true));
                }

                String units = null;
                if ((units = reader.getAttr("units")) != null) {
                    setUnits(units);
                }

                String paintColor = null;
                if ((paintColor = reader.getAttr("needleColor")) != null) {
                    setNeedleColor(new Color(Integer.parseInt(paintColor), true));
                }
                
                String dialBackgroudColor = null;
                if ((dialBackgroudColor = reader.getAttr("dialBackgroudColor")) != null) {
                    setDialBackgroudColor(new Color(Integer.parseInt(dialBackgroudColor), true));
                }
                String tickLabelsVisible = null;
                if ((tickLabelsVisible = reader.getAttr("tickLabelsVisible")) != null) {
                    // Boolean.valueOf is true only for "true" in any letter case; anything else
                    // turns the labels off.
                    setTickLabelsVisible(Boolean.valueOf(tickLabelsVisible));
                }
                
                String dialShape = null;
                if ((dialShape = reader.getAttr("dialShape")) != null) {
                    this.dialShape = dialShape;
                }
            } 
            else if ("TextAttr".equals(tagName)) {
                titleTextAttr = (TextAttr)reader.readXMLObject(new TextAttr());
            } 
            else if ("Format".equals(tagName)) {
                this.unitFormat = ReportXMLUtils.readFormat(reader);
            } 
            else if ("IntervalList".equals(tagName)) {
                // Clearing first makes the stored intervals replace the defaults instead of being
                // appended to them.
                getIntervals().clear();
                // The nested reader gets each child of IntervalList in turn and appends every
                // MeterInterval in document order.
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("MeterInterval".equals(reader.getTagName())) {
                                getIntervals().add(reader.readXMLObject(new MeterInterval()));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 克隆函数
     */
    public Object clone() throws CloneNotSupportedException {
        return null;
    }

    /**
     * Doubles are compared with ==, so a NaN value never matches and 0.0 matches -0.0. Intervals
     * are checked by size and then pairwise with MeterInterval.equals.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MeterStyle)) {
            return false;
        }
        MeterStyle meterStyle = (MeterStyle)obj;
        if (!Equals.equals(meterStyle.getDialShape(), this.getDialShape())) {
            return false;
        }
        if (!(meterStyle.getStartValue() == this.getStartValue())) {
            return false;
        }
        if (!(meterStyle.getEndValue() == this.getEndValue())) {
            return false;
        }
        if (!(meterStyle.getMeterAngle() == this.getMeterAngle())) {
            return false;
        }
        if (!(meterStyle.getTickSize() == this.getTickSize())) {
            return false;
        }
        if (!Equals.equals(meterStyle.getTickColor(), this.getTickColor())) {
            return false;
        }
        if (!Equals.equals(meterStyle.getUnits(), this.getUnits())) {
            return false;
        }
        if (!Equals.equals(meterStyle.getUnitFormat(), this.getUnitFormat())) {
            return false;
        }
        if (!Equals.equals(meterStyle.getNeedleColor(), this.getNeedleColor())) {
            return false;
        }
        if (!Equals.equals(meterStyle.getDialBackgroudColor(),this.getDialBackgroudColor())) {
        	return false;
        }
        if (!Equals.equals(meterStyle.getTitleTextAttr(), this.getTitleTextAttr())) {
            return false;
        }

        if (!(meterStyle.isTickLabelsVisible() == this.isTickLabelsVisible())) {
            return false;
        }

        // When obj's interval list is null, intervals are not compared at all.
        if (meterStyle.getIntervals() != null) {
            if (meterStyle.getIntervals().size() != this.getIntervals().size()) 
                return false;
            for (int i = 0; i < meterStyle.getIntervals().size(); i++) {
                if (!meterStyle.getInterval(i).equals(this.getInterval(i))) 
                    return false;
            }
        }
        return true;
    }
}
