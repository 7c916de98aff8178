/*
 * Holds the settings of a write-mode web page: a frozen cell position, whether result values show
 * on nodes, a CSS path and a highlight color. It also lists the client events this page can raise.
 * readXML is called once per child node after the superclass has seen it, and it dispatches on the
 * tag name. writeXML writes the frozen cell, ShowValue and CssPath tags only when they hold
 * non-default values, and it always writes SelectedColor.
 */
package com.fr.report.web;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

public class WebWrite extends WebContent {

    public static final String EVENT_BEFORE_VERIFY_WRITE = "beforeverifywrite";
    public static final String EVENT_AFTER_VERIFY_WRITE = "afterverifywrite";

    public static final String EVENT_BEFORE_WRITE = "beforewrite";
    public static final String EVENT_AFTER_WRITE = "afterwrite";

    public static final String EVENT_WRITE_SUCCESS = "writesuccess";
    public static final String EVENT_WRITE_FAILURE = "writefailure";

    public static final String EVENT_BEFORE_APPEND = "beforeappend";
    public static final String EVENT_AFTER_APPEND = "afterappend";

    public static final String EVENT_BEFORE_DELETE = "beforedelete";
    public static final String EVENT_AFTER_DELETE = "afterdelete";

    /**
     * This is set from XML only when ColumnRow.validate accepts the parsed value, and writeXML
     * applies the same check before writing it.
     */
    protected ColumnRow frozenColumnRow;

    /**
     * readXML sets this to true when a ShowValue tag is merely present, and writeXML writes that
     * tag only when the flag is true.
     */
    private boolean showValue;//结果集的值是否显示在节点上

    private String cssPath;//css路径

    /**
     * This defaults to rgb(102,231,255). An empty color attribute in XML sets it to null.
     */
    private Color selectedColor=new Color(102,231,255);//前端点选高亮颜色

    public WebWrite() {
        super();
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(Color selectedColor) {
        this.selectedColor = selectedColor;
    }
    
    /**
     * Builds a CSS color string from the red, green and blue parts and drops alpha; the default
     * color gives "rgb(102,231,255)".
     */
    public String getColor(){
    	return "rgb("+this.selectedColor.getRed()+","+this.selectedColor.getGreen()+","+this.selectedColor.getBlue()+")";
    }

    public String getXType() {
        return "write";
    }

    /**
     * The superclass events come first, followed by the ten write, verify, append and delete event
     * names.
     */
    public String[] supportedEvents() {
        return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{
                WebWrite.EVENT_BEFORE_VERIFY_WRITE,
                WebWrite.EVENT_AFTER_VERIFY_WRITE,

                WebWrite.EVENT_BEFORE_WRITE,
                WebWrite.EVENT_AFTER_WRITE,
                EVENT_WRITE_SUCCESS,
                EVENT_WRITE_FAILURE,

                WebWrite.EVENT_BEFORE_APPEND,
                WebWrite.EVENT_AFTER_APPEND,

                WebWrite.EVENT_BEFORE_DELETE,
                WebWrite.EVENT_AFTER_DELETE,
        });
    }

    public ColumnRow getFrozenColumnRow() {
        return frozenColumnRow;
    }

    public void setFrozenColumnRow(ColumnRow frozenColumnRow) {
        this.frozenColumnRow = frozenColumnRow;
    }

    public boolean isShowValue() {
        return showValue;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    public String getCssPath() {
        return cssPath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    /**
     * 等于.
     *
     * @param o 对象
     * @return 等于返回true
     */
    public boolean equals(Object o) {
        // Equality covers the frozen cell, the inherited listenerList, the color, showValue and
        // cssPath, with null-aware comparison for the object fields.
        if (!(o instanceof WebWrite)) {
            return false;
        }
        return ComparatorUtils.equals(((WebWrite) o).frozenColumnRow, this.frozenColumnRow)
                && ComparatorUtils.equals(((WebWrite) o).listenerList, this.listenerList) &&
                ComparatorUtils.equals(((WebWrite) o).selectedColor, this.selectedColor) && ((WebWrite) o).showValue == this.showValue &&
                ComparatorUtils.equals(((WebWrite) o).cssPath, this.cssPath);
    }

    /**
     * 读取XML
     *
     * @param reader 读取对象
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Tags not matched here are left to the superclass call above.
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("FrozenColumnRow")) {
                String columnRow;
                if ((columnRow = reader.getAttr("columnrow")) != null) {
                    ColumnRow fcr = ColumnRow.valueOf(columnRow);
                    // An invalid position is discarded, and the previous frozen cell is kept.
                    if (ColumnRow.validate(fcr)) {
                        this.frozenColumnRow = fcr;
                    }
                }
            }else if(reader.getTagName().equals("SelectedColor")){
            	String color;
            	if((color=reader.getAttr("color"))!=null){
            		if(StringUtils.isNotEmpty(color)){
            			// The attribute holds the signed ARGB integer from getRGB, and the true
            			// flag keeps the alpha byte. For example, the default color is stored as
            			// -10033153 (0xFF66E7FF).
            			this.setSelectedColor(new Color(Integer.parseInt(color),true));
            		}else {
						// A present but empty attribute clears the color. Non-numeric text makes
						// Integer.parseInt throw NumberFormatException out of readXML.
						this.setSelectedColor(null);
					}
            		
            	}
            }else if(reader.getTagName().equals("ShowValue")){
            	// The tag's "show" attribute is not read; the tag's presence alone turns the flag
            	// on.
            	this.setShowValue(true);
            }else if(reader.getTagName().equals("CssPath")){
            	String path;
            	if((path=reader.getAttr("path"))!=null){
            		this.setCssPath(path);
            	}
            }
        }
    }

    /**
     * 输出为XML文件
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // This uses the same validity test as readXML, so an invalid or unset frozen cell is
        // simply omitted.
        if (ColumnRow.validate(this.frozenColumnRow)) {
            writer.startTAG("FrozenColumnRow").
                    attr("columnrow", frozenColumnRow.toString()).
                    end();
        }
        if(showValue){
        	writer.startTAG("ShowValue").attr("show", showValue).end();
        }
        // A null or empty path writes no tag, and the reader then keeps its current cssPath.
        if(!StringUtils.isEmpty(cssPath)){
        	writer.startTAG("CssPath").attr("path", cssPath).end();
        }
        // The tag is always written, but a null color gets no attribute. readXML changes the color
        // only when the attribute is present, so such a tag leaves the reader's color as it was.
        writer.startTAG("SelectedColor");
        if(selectedColor!=null){
        	writer.attr("color",selectedColor.getRGB());
        }
        writer.end();
    }
}
