/*
 * Form-fill button that removes the current row. Its click listener is added after the superclass
 * listeners and calls deleteReportRow on the content panel with oldCell's row and column plus the
 * page's location and report index. fixCell and oldCell are read from and written to FixCell and
 * OldCell child elements with row and col attributes, and a null cell is simply not written.
 * equals compares the superclass state and fixCell.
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
 * 报表填报按钮，它的功能是把当前行给删除掉.
 */

public class DeleteRowButton extends Button {
	private ColumnRow fixCell=null;
	private ColumnRow oldCell=null; 

	public DeleteRowButton (){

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

	public Listener[] createListeners(Repository repository){
		// oldCell must be non-null here since its row and column are read directly; for row 7,
		// column 0 the script is deleteReportRow({row:7, column:0}, this.options.location,
		// this.options.reportIndex).
		return (Listener[])ArrayUtils.addAll(super.createListeners(repository),
										new Listener[]{
												new Listener("click", new JavaScriptImpl("" 
												+ WebContentUtils.getContentPanel(repository) + ".deleteReportRow({row:" 
												+ oldCell.row + ", column:" 
												+ oldCell.column
												+ "}, this.options.location, this.options.reportIndex)"))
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
				// The attributes are stored as row then col, but ColumnRow.valueOf takes the
				// column first.
				setFixCell(ColumnRow.valueOf(col, row));
			} else if (tagname.equals("OldCell")){
				row = Integer.parseInt(reader.getAttr("row"));
				col= Integer.parseInt(reader.getAttr("col"));				
				setOldCell(ColumnRow.valueOf(col, row));
			} 
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Each cell is written only when set, so reading leaves an unwritten cell at null.
		if (this.fixCell!=null){
			writer.startTAG("FixCell").attr("row", this.fixCell.row).attr("col", this.fixCell.column).end();
		}
		if (this.oldCell!=null){
			writer.startTAG("OldCell").attr("row", this.oldCell.row).attr("col", this.oldCell.column).end();
		}
	}
	
	/**
	 * equals
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(Object obj){
		if (obj == null || !(obj instanceof DeleteRowButton)) {
			return false;
		}		
		DeleteRowButton button = (DeleteRowButton)obj;
		return super.equals(obj) &&
		       ComparatorUtils.equals(this.getFixCell(), button.getFixCell());
	}
}
