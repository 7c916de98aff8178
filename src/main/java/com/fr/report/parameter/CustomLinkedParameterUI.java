/*
 * Parameter UI that keeps only a path and builds no form of its own. Its XML is one optional Attr
 * element carrying that path. The element is written only when the path is non-blank and is read
 * back into the same field.
 */
package com.fr.report.parameter;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

/*
 *      CustomLinkedParameterUI 两级联动，自定义界面没有任何参数，只保存path路径。
 */

public class CustomLinkedParameterUI extends AbstractParameterUI {
	
	private String path = null;
	
	/**
	 * 创建自定义界面
	 * @param wb，参数建立所基于的数据模板
	 * @return 返回参数通道对象
	 */
	public  WorkSheet createParameterPanel(WorkBook wb){
		// Always null here, so callers of this UI get no panel.
		return null;
	}
		
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	 /**
     * 读取XML
     * @param reader xml读取器
     */
	public void readXML(XMLableReader reader){
		if(reader.isChildNode()){
        	String tagName = reader.getTagName();
        	// Other child tags are ignored, and an Attr without a path attribute leaves the
        	// current path unchanged.
        	if ("Attr".equals(tagName)) {
        		String attr = reader.getAttr("path");
        		if (attr != null) {
        			this.setPath(attr);
        		}
        	}
		}
	}
	
	  /**
     * 生成XML
     * @param writer xml编写器
     */
	public void writeXML(XMLPrintWriter writer){
		//有该属性的才写这个属性。
		if(!StringUtils.isBlank(this.path)){
			writer.startTAG("Attr").
					attr("path", this.path).
				    end();
		}
	}
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
