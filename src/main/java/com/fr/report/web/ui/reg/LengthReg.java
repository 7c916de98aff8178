/*
 * Length rule that becomes a regular expression accepting only word characters (letters, digits,
 * underscore) whose count lies between minLen and maxLen, which default to 0 and 13. The two
 * bounds are the only state: equals compares them, and the XML form stores them as min and max
 * attributes of a LenReg child element.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class LengthReg extends AbstractReg {
	public static final String XML_TAG = "LenReg";
	private int minLen = 0;
	private int maxLen = 13;	

	public LengthReg() {
	}
	
	/**
	 * 返回最小长度
	 * @return 最小长度
	 */	
	public int getMinLen(){
		return this.minLen;
	}
	
	/**
	 * 设置最小长度
	 * @param minLen 最小长度
	 */		
	public void setMinLen(int minLen){
		this.minLen = minLen;
	}
	
	/**
	 * 返回最大长度
	 * @return 最大长度
	 */		
	public int getMaxLen(){
		return this.maxLen;
	}
	
	/**
	 * 设置最大长度
	 * @param maxLen 最大长度
	 */		
	public void setMaxLen(int maxLen){
		this.maxLen = maxLen;
	}

	/**
	 * 转换为正则表达式的格式 
	 * @return 转换后的正则表达式
	 */		
	public String toRegText(){
		// For min 2 and max 5 this gives ^\w{2,5}$, anchored so the whole text must match.
		return "^\\w{" + this.minLen + "," + this.maxLen + "}$";
	}
	
	public boolean equals(Object obj){
		return obj instanceof LengthReg
				&& ((LengthReg) obj).minLen == this.minLen
				&& ((LengthReg) obj).maxLen == this.maxLen;
	}
	
	/**
	 * 克隆
	 * @return 克隆的对象
	 */	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);	
		if (reader.isChildNode()) {
			if (reader.getTagName().equals(XML_TAG)) {
				// 写出时省略了取默认值的属性
				String min = reader.getAttr("min");
				if (min != null) {
					// Integer.parseInt throws NumberFormatException on a non-numeric attribute.
					minLen = Integer.parseInt(min);
				}
				String max = reader.getAttr("max");
				if (max != null) {
					maxLen = Integer.parseInt(max);
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		//最小值是0,最大值是13的时候，不在XML中写出该正则表达式
		if (this.minLen == 0 && this.maxLen == 13) {
			return;
		}
		
		writer.startTAG(XML_TAG);
		// A min of 0 is left out and reads back as the default 0.
		if (this.minLen != 0) {
			writer.attr("min", this.minLen);
		}
		if (this.maxLen != 0) {
			writer.attr("max", this.maxLen);
		}
		writer.end();
	}
}
