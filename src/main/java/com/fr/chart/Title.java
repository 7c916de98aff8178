/*
 * Describes a chart title: a content object of any type, its text attributes and a visibility
 * flag, on top of what ChartModule holds. createGlyph turns it into a TextGlyph for drawing, or
 * returns null when the title is hidden. readXML and writeXML round-trip the content as an O
 * element, then TextAttr and TitleVisible.
 */
package com.fr.chart;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.awt.Font;

public class Title extends ChartModule implements XMLable {
	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "Title";
	private Object text =""; //显示内容
	private TextAttr textAttr= new TextAttr();
	private boolean titleVisble=true; //是否可显示
	
	public Title() {
		// The default title is bold italic; the Title(Object) constructor skips this and keeps
		// TextAttr's own font.
		FRFont fontWithStyle = FRFont.getInstance().applyStyle(Font.BOLD | Font.ITALIC);
		textAttr.setFRFont(fontWithStyle);
	}
	
	public Title(Object text){
 		setTextObject(text);
 	}
	
	 /**
     * 由title得到glyph
     * @return TextGlyph
     */
    public TextGlyph createGlyph(){
    	// Callers must handle null, because a hidden title produces no glyph.
    	if (!getTitleVisble()){
    		return null;
    	}
    	getTextObject();
    	// The content object is converted to a string for display, and the module's info is handed
    	// to the glyph.
    	String str = Utils.objectToString(this.text); 
    	
    	TextGlyph tg = new TextGlyph(str,textAttr);
    	tg.setInfo(getInfo());
    	return tg;
    }

	public Object getTextObject() {
		return this.text;
	}

	public void setTextObject(Object text) {
		this.text = text;
	}

	public void setTextAttr(TextAttr textAttr) {
		this.textAttr = textAttr;
	}

	public TextAttr getTextAttr() {
		return this.textAttr;
	}

	public void setTitleVisble(boolean titleVisble) {
		this.titleVisble = titleVisble;
	}
	public boolean getTitleVisble() {
		return this.titleVisble;
	}
	
	public Object clone() throws CloneNotSupportedException {
		Title cloned = (Title) super.clone();
		// TextAttr is cloned so that font or attribute changes on the copy do not reach this
		// title.
		if(getTextAttr()!=null){
			cloned.setTextAttr((TextAttr)getTextAttr().clone());
		}
        return cloned;
    }
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()){
			String tagName = reader.getTagName();
			// readXML is called once per child node, so each tag replaces only its own field and
			// unknown tags are ignored.
			if ("O".equals(tagName)) {//内容为对象
				text = ReportXMLUtils.readObject(reader);
			}else if ("TextAttr".equals(tagName)) {//文本属性
				textAttr = new TextAttr();
				reader.readXMLObject(textAttr);
			}else if ("TitleVisible".equals(tagName)) {
				String titleVisble = reader.getAttr("value");
				if (titleVisble != null) {
					setTitleVisble(Boolean.valueOf(titleVisble).booleanValue());
				}
			}
		}

	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Title");
		super.writeXML(writer);
		// Content and TextAttr are written only when non-null, while TitleVisible is always
		// written so a hidden title survives the round trip.
		if (text!=null){
			ReportXMLUtils.writeObject(writer,text);
		}
		if (textAttr!=null) {
			textAttr.writeXML(writer);
		}
		writer.startTAG("TitleVisible")
				.attr("value", titleVisble)
				.end();
		writer.end();
	}

	
	public boolean equals(Object o) {
		if(!(o instanceof Title)) {
			return false;
		}
		Title title = (Title)o;
		//GeneralInfo
		if (!super.equals(title)) {
			return false;
		}
		if (!Equals.equals(title.getTextObject(), this.getTextObject())) {
			return false;
		}
		if (!Equals.equals(title.getTextAttr(), this.getTextAttr())){
			return false;
		}
		if (!(title.getTitleVisble() == this.getTitleVisble())) {
			return false;
		}

		return true;
	}
}
