/*
 * Toolbar button whose click calls appendReportRC on the page's content panel with a row count
 * that starts at 1. clickAction puts the count into the script, and writeXML/readXML store it in a
 * Count child element that is left out when it is 1, so a missing element keeps the constructor's
 * 1.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 用于普通报表的按钮，它的功能是插入行列报表块
 */
public class AppendColumnRow extends ToolBarButton {

	private int count;        // 一次添加的行数
	
	public AppendColumnRow () {   		
		super(Inter.getLocText("Utils-Insert_Column") + Inter.getLocText("Row"), IconManager.APPENDCOLUMN.getName());	
		count=1;
	}
	
	/**
	 * 返回一次添加的行数
	 * @return 一次添加的行数
	 */
	public int getCount(){
		return this.count;
	}
	
	/**
	 * 设置一次添加的行数
	 * @param count 一次添加的行数
	 */
	public void setCount(int count){
		this.count=count;
	}
		
	protected String clickAction(Repository repository){
		// With count 3 this yields the content panel expression followed by .appendReportRC(3).
		return WebContentUtils.getContentPanel(repository) + ".appendReportRC(" + count + ")";
	}
	
	public void writeXML(XMLPrintWriter writer){
		super.writeXML(writer);
		if (this.count == 1){
			return;
		}
		writer.startTAG("Count").textNode(String.valueOf(count)).end();		
	}

	public void readXML(XMLableReader reader){
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagname=reader.getTagName();
			if(tagname.equals("Count")) {
				String tmp = reader.getElementValue();
				if (tmp != null) {
					// A non-numeric value makes Integer.valueOf throw NumberFormatException.
					this.setCount(Integer.valueOf(tmp) );
				}
			}
		}
	}
}
