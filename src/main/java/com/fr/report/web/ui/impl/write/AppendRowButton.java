/*
 * Form-fill button that adds rows after the current one. Its click listener is appended after the
 * superclass listeners and calls appendReportRow on the content panel with oldCell's row and
 * column, the page's location and report index, and count. fixCell, oldCell and count are saved as
 * FixCell, OldCell and lowercase count child elements; null cells and a count of 1 are left out.
 * equals compares the superclass state, fixCell and count.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/** 
 * 报表填报按钮，它的功能是在当前行后添加报表行
 */

public class AppendRowButton extends Button {
	private ColumnRow fixCell=null;
	private ColumnRow oldCell=null; 
	private int count=1;

	public AppendRowButton (){
		super(); 
	}
	
	public ColumnRow getFixCell(){
		return fixCell;
	}

	public void setFixCell(ColumnRow fixCell){
		this.fixCell = fixCell;
	}
	
	public ColumnRow getOldCell(){
		return oldCell;
	}
	
	public void setOldCell(ColumnRow oldCell){
		this.oldCell = oldCell;
	}
	
	/**
	 * 得到添加的行数
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置添加的行数
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}	
	
	public Listener[] createListeners(Repository repository){
		// Example: oldCell at row 4, column 2 with count 1 gives appendReportRow({row:4,
		// column:2}, this.options.location, this.options.reportIndex,1); oldCell must be set
		// before this is called because its fields are read directly.
		return (Listener[])ArrayUtils.addAll(super.createListeners(repository),
										new Listener[]{
												new Listener("click", new JavaScriptImpl("" 
												+ WebContentUtils.getContentPanel(repository) + ".appendReportRow({row:" 
												+ oldCell.row + ", column:" 
												+ oldCell.column
												+ "}, this.options.location, this.options.reportIndex," + count + ")"))
										}
										);
	}
		
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		int row=0,col=0;
		if(reader.isChildNode()){
			String tagname=reader.getTagName();
			if(tagname.equals("FixCell")){
				row = Integer.parseInt(reader.getAttr("row"));
				col = Integer.parseInt(reader.getAttr("col"));				
				// ColumnRow.valueOf takes the column first, so the parsed attributes are passed in
				// that order.
				setFixCell(ColumnRow.valueOf(col, row));
			} else if (tagname.equals("OldCell")){
				row = Integer.parseInt(reader.getAttr("row"));
				col= Integer.parseInt(reader.getAttr("col"));				
				setOldCell(ColumnRow.valueOf(col, row));
			} else if (tagname.equals("count")){
				String tmp = reader.getElementValue();
				if (tmp != null) {
					this.setCount(Integer.parseInt(tmp));
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (this.fixCell!=null){
			writer.startTAG("FixCell").attr("row", this.fixCell.row).attr("col", this.fixCell.column).end();
		}
		if (this.oldCell!=null){
			writer.startTAG("OldCell").attr("row", this.oldCell.row).attr("col", this.oldCell.column).end();
		}
		// 1 is the field's default, so leaving it out still reads back as the same value.
		if (count != 1) {
			writer.startTAG("count").textNode(String.valueOf(count)).end();
		}
	}
	
	/**
	 * equals
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(Object obj){
		if (obj == null || !(obj instanceof AppendRowButton)) {
			return false;
		}		
		AppendRowButton button = (AppendRowButton) obj;
		return super.equals(obj) &&
		       ComparatorUtils.equals(this.getFixCell(), button.getFixCell()) &&
		       this.getCount() == button.getCount();
	}
}
