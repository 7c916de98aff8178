/*
 * A clickable widget with optional text and an icon, each of which can be hidden through its own
 * flag. createJSONConfig builds the browser config. It takes the label from the text field or,
 * failing that, from the bound value, and it turns the icon name into CSS info through the icon
 * manager using the servlet URL. readXML and writeXML keep only non-default state, so an omitted
 * ShowIcon or ShowText tag means true. equals combines the superclass check with all four fields.
 */
package com.fr.report.web.ui;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;
import com.fr.web.Repository;

/**
 * 按钮单元格元素
 */
public class Button extends Widget {

    /**
     * 在体初始化完成的后之后触发的事件
     */
	public static final String EVENT_AFTERINIT = "afterinit";
    /**
     * 点击按钮的事件
     */
	public static final String EVENT_CLICK = "click";

	//当传入名字的时候
    protected String text;

    //当传入图标的名字的时候
    protected String iconName;
    
    //这个变量控制图标的显示
    protected boolean showIcon = true;
    //这个变量控制文字的显示
    protected boolean showText = true;

    public Button() {
        super();
    }

    public Button(String text) {
        super();
        this.text = text;
    }

    /**
     * Delegates to the text constructor, then adds the icon name.
     */
    public Button(String text, String iconName) {
        this(text);
        this.iconName = iconName;
    }
    
    

    public boolean getShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public boolean getShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public String getXType() {
        return "button";
    }

    public boolean isEditor() {
        return false;
    }

    /**
     * Returns only these two events and does not include any from the superclass.
     */
    public String[] supportedEvents() {
        return new String[]{
                EVENT_AFTERINIT,
                EVENT_CLICK};
    }

    public String getText() {
        return text;
    }

    public String getIconName() {
        return iconName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * The keys use a Src suffix. The values are passed through even when text or iconName is null,
     * and the show flags are sent as they stand.
     */
    public JSONObject createChildConfig(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("src", getText());
        jo.put("iconSrc", FRContext.getWidgetManager().getIconManager().getCssInfo(getIconName(),repo.getServletURL()));
        jo.put("showIconSrc", getShowIcon());
        jo.put("showTextSrc", getShowText());
        return jo;
    }

    /**
     * Widget configs are marked for rendering by default.
     */
    public JSONObject createJSONConfig(Object o, Repository repo) throws JSONException {
        JSONObject jo = super.createJSONConfig(o, repo);
        
        //默认需要render
        jo.put("render",true);

        // The stored text takes priority over the bound value; with text null and o non-null, the
        // value's string form is sent instead. When showText is false, no text key is sent at all.
        if(this.text != null && getShowText()){
        	jo.put("text", this.getText());
        } else if(o != null && getShowText()){
            jo.put("text", Utils.objectToString(o));
        }

        // The icon is sent only when a name is set and showIcon is true.
        if (this.iconName != null && getShowIcon()) {
            jo.put("icon", FRContext.getWidgetManager().getIconManager().getCssInfo(this.iconName,repo.getServletURL()));
        }

        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Text")) {
                String text = reader.getElementValue();
                if (text != null) {
                    this.setText(text);
                }
            }else if(tagName.equals("ShowIcon")){
            	String show = reader.getElementValue();
                if (show != null) {
                	// new Boolean(String) yields true only for "true", in any case, so any other
                	// text such as "yes" hides the icon.
                	this.setShowIcon(new Boolean(show));
                }
            }else if(tagName.equals("ShowText")){
            	String show = reader.getElementValue();
                if (show != null) {
                	this.setShowText(new Boolean(show));
                }
            } else if (tagName.equals("IconName")) {
                String iconName = reader.getElementValue();
                if (iconName != null) {
                    this.setIconName(iconName);
                }
            } else if (Icon.XML_TAG.equals(tagName)) {
                String icon;
                if ((icon = reader.getAttr("name")) != null) {
                    this.setIconName(icon);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Whitespace-only text is dropped on write, so it reads back as the previous text (null
        // for a new Button).
        if (StringUtils.isNotBlank(text)) {
            writer.startTAG("Text").
                    textNode(text).
                    end();
        }
        // Only a false flag is written, because true is the field default that a reader starts
        // with.
        if(!showIcon){
        	writer.startTAG("ShowIcon").textNode(String.valueOf(showIcon)).end();
        }
        if(!showText){
        	writer.startTAG("ShowText").textNode(String.valueOf(showText)).end();
        }
        // The icon is always written in IconName form, so the Icon.XML_TAG form is only ever read.
        if (iconName != null) {
            writer.startTAG("IconName").textNode(String.valueOf(iconName)).end();
        }
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof Button)) {
            return false;
        }

        Button button = (Button) o;
        return super.equals(o) && 
        	ComparatorUtils.equals(this.getText(), button.getText()) && 
        	ComparatorUtils.equals(this.getIconName(), button.getIconName()) &&
        	this.getShowIcon() == button.getShowIcon() && this.getShowText() == button.getShowText();
    }

    public Object clone() throws CloneNotSupportedException {

        Button b = (Button) super.clone();

        //text 和 iconName 是个String,不需要复制相关的

        return b;
    }

}
