/*
 * Holds the parts of a report template that its subclasses share: named table data kept in two
 * parallel lists, headers and footers keyed by page type, and five optional attribute objects.
 * getParameters merges global, parameter-attribute and table-data parameters into one array. clone
 * replaces each shared list, map and attribute with a copy or clone. writeXML emits table data,
 * settings, the attributes, then headers and footers, and readXML is called for each child tag to
 * rebuild the same state, creating attribute objects when none exist.
 */
package com.fr.report;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.HFElementXML;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractReportTemplate implements ReportTemplate {

	private static final long serialVersionUID = 1968303362558546386L;
	/**
	 * The name at index i belongs to the table data at index i of tableDataList. putTableData,
	 * removeTableData and clearAllTableData always change both lists together, while
	 * renameTableData touches only this list. Because putTableData reuses an existing index, a
	 * name never appears twice.
	 */
	protected List tableDataNameList = new ArrayList();
	protected List tableDataList = new ArrayList();
	/**
	 * Maps an Integer page type to its ReportHF. getHeader/getFooter create the page type 0 entry
	 * on first request, and setHeader/setFooter with null remove an entry.
	 */
	protected Hashtable headerHash = new Hashtable();
	protected Hashtable footerHash = new Hashtable();
	protected ReportSettings reportSettings = null;
	protected ReportWebAttr reportWebAttr = null;
	protected ReportExportAttr reportExportAttr = null;
	protected ReportPageAttr reportPageAttr = null;
	protected ReportParameterAttr reportParameterAttr = null;

	/**
	 * 获取定义在本模板中的参数数组。
	 * @return 本模板中参数对象数组。
	 */
	public Parameter[] getParameters() {
		// Order of the result is global parameters, then the parameter attribute's, then each
		// table data's in list order. No duplicate filtering is done; each source's array is
		// appended as it is.
		List returnList = new ArrayList();
		
		//添加全局参数
		ParameterHelper.addGlobal_ParameterToList(returnList);
		
		//添加报表参数属性中的参数
		ReportParameterAttr rpa = getReportParameterAttr();
		if(rpa != null && rpa.getParameters() != null) {
			returnList.addAll(Arrays.asList(rpa.getParameters()));
		}
		
		//添加TD参数
		int len = tableDataList.size();
		for(int i=0; i < len; i++){
			TableData td = (TableData)tableDataList.get(i);
			// A null table data, or one with no parameter array, adds nothing.
			if(td != null && td.getParameters() != null) {
				returnList.addAll(Arrays.asList(td.getParameters()));
			} 
		}
		
		return (Parameter[])returnList.toArray(new Parameter[returnList.size()]);
		
	}
	
	/**
	 * 返回表集中所有表名
	 * @return 所有表名的迭代器
	 */
	public Iterator getTableDataNameIterator() {
		return tableDataNameList.iterator();
	}

	/**
	 * 根据名称获取表数据，如果获取不到，返回null
	 * @param name 表数据名称
	 * @return 表数据
	 */
	public TableData getTableData(String name) {
		// indexOf compares by equals, so lookup is by string value. Since putTableData never
		// stores a null name, getTableData(null) returns null.
		int index = tableDataNameList.indexOf(name);
		if (index == -1) {
			return null;
		} 
		return (TableData) tableDataList.get(index);
	}

	/**
	 * 根据名称设置表数据
	 * @param name 表数据名称
	 * @param td 表数据
	 */
	public void putTableData(String name, TableData td) {
		// A null name is ignored, which keeps null out of the name list.
		if (name == null) {
			return;
		}
		int index = tableDataNameList.indexOf(name);
		// A null td acts as removal. For example, putTableData("ds1", null) drops "ds1" and its
		// table data from the same index of both lists.
		if (td == null) {
			if (index != -1) {
				tableDataNameList.remove(index);
				tableDataList.remove(index);
			}
		} else {
			// Replacing in place keeps the entry's position, so writeXML keeps writing table data
			// in insertion order.
			if (index != -1) {
				tableDataList.set(index, td);
			} else {
				tableDataNameList.add(name);
				tableDataList.add(td);
			}
		}
	}
	
	/**
	 * 表数据改名
	 * 
	 * @param originalName 原表数据名称
	 * @param name 新数据名称
	 * @return 是否成功改名
	 */
	public boolean renameTableData(String originalName, String name) {
		if (name == null || originalName == null) {
			return false;
		}
		
		// Renaming to the same name counts as failure, not as a no-op success.
		if (ComparatorUtils.equals(originalName, name)) {
			return false;
		}
		int index = tableDataNameList.indexOf(originalName);
		// Fails when the new name is already taken. With names [a, b], rename(a, b) returns false,
		// while rename(a, c) gives [c, b] with the table data left at index 0.
		if (index != -1 && !tableDataNameList.contains(name)) {
			tableDataNameList.set(index, name);
			return true;
		}
		
		return false;
	}
	

	/**
	 * 移除名称为name的表数据
	 * @param name 表数据名称
	 */
	public void removeTableData(String name) {
		if (name == null) {
			return;
		}
		int index = tableDataNameList.indexOf(name);
		if (index != -1) {
			tableDataNameList.remove(index);
			tableDataList.remove(index);
		}
	}

	/**
	 * 删除所有的表数据。
	 */
	public void clearAllTableData() {
		tableDataNameList.clear();
		tableDataList.clear();
	}
	
	/**
	 * 返回ReportSettings
	 * @return ReportSettings
	 */
	public ReportSettings getReportSettings() {
		return reportSettings;
	}
	
	/**
	 * 设置ReportSettings
	 * @param reportSettings ReportSettings
	 */
	public void setReportSettings(ReportSettings reportSettings) {
		this.reportSettings = reportSettings;
	}

	/**
	 * 返回ReportPageAttr.
	 * @return ReportPageAttr
	 */
	public ReportPageAttr getReportPageAttr() {
		return reportPageAttr;
	}
	
	/**
	 * 设置ReportPageAttr.
	 * @param reportPageAttr ReportPageAttr
	 */
	public void setReportPageAttr(ReportPageAttr reportPageAttr) {
		this.reportPageAttr = reportPageAttr;
	}
	
	/**
	 * 返回ReportWebAttr.
	 * @return ReportWebAttr
	 */
	public ReportWebAttr getReportWebAttr() {
		return reportWebAttr;
	}
	
	/**
	 * 设置ReportWebAttr.
	 * @param reportWebAttr ReportWebAttr
	 */
	public void setReportWebAttr(ReportWebAttr reportWebAttr) {
		this.reportWebAttr=reportWebAttr;
	}
		
	/**
	 * Report Export attr
	 * @param reportExportAttr
	 */
	public void setReportExportAttr(ReportExportAttr reportExportAttr) {
		this.reportExportAttr = reportExportAttr;
	}
	
	/**
	 * Report Export attr
	 * @return report export attr.
	 */
	public ReportExportAttr getReportExportAttr() {
		return this.reportExportAttr;
	}
	
	/**
	 * 返回ReportParameterAttr.
	 * @return ReportParameterAttr
	 */
	public ReportParameterAttr getReportParameterAttr() {
		return reportParameterAttr;
	}
	
	/**
	 * 设置ReportParameterAttr.
	 * @param reportParameterAttr ReportParameterAttr
	 */
	public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
		this.reportParameterAttr = reportParameterAttr;
	}

	/**
	 * 取指定页面类型的头部，类型0不存在时自动创建。
	 * @param pageType 页面类型
	 * @return 头部对象
	 */
	public ReportHF getHeader(int pageType) {
		// Only page type 0 is created on demand; any other absent type returns null, so callers
		// must check. The created header is stored and will later be written by writeXML.
		ReportHF header = (ReportHF)headerHash.get(new Integer(pageType));
		if(header == null && pageType == 0){
			header = new ReportHF();
			headerHash.put(new Integer(pageType), header);
		}
		return header;
	}

	/**
	 * 设置指定页面类型的头部，为null时移除。
	 * @param pageType 页面类型
	 * @param header 头部对象
	 */
	public void setHeader(int pageType, ReportHF header) {
		// After removing type 0, the next getHeader(0) creates a fresh empty ReportHF.
		if(header == null){
			headerHash.remove(new Integer(pageType));
		} else{
			headerHash.put(new Integer(pageType), header);
		}
	}
	
	/**
	 * 取指定页面类型的底部，类型0不存在时自动创建。
	 * @param pageType 页面类型
	 * @return 底部对象
	 */
	public ReportHF getFooter(int pageType) {
		ReportHF footer = (ReportHF)footerHash.get(new Integer(pageType));
		if(footer == null && pageType == 0){
			footer = new ReportHF();
			footerHash.put(new Integer(pageType), footer);
		}
		return footer;
	}

	/**
	 * 设置指定页面类型的底部，为null时移除。
	 * @param pageType 页面类型
	 * @param footer 底部对象
	 */
	public void setFooter(int pageType, ReportHF footer) {
		if(footer == null){
			footerHash.remove(new Integer(pageType));
		}else{
			footerHash.put(new Integer(pageType), footer);
		}
	}
	
	/**
	 * 克隆本模板。
	 * @return Object 克隆得到的对象
	 * @exception CloneNotSupportedException 如果克隆过程中有问题
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so each list, map and non-null attribute is
		// replaced below to stop the copy sharing them with this template. Names are copied by
		// reference, and each table data is cloned.
		AbstractReportTemplate abstractReportTemplate = (AbstractReportTemplate)super.clone();
		List tablenameList = new ArrayList();
		tablenameList.addAll(tableDataNameList);
		abstractReportTemplate.tableDataNameList = tablenameList;
		List tdList = new ArrayList();
		for(int i =0;i<tableDataList.size();i++){
    		tdList.add(((TableData)tableDataList.get(i)).clone());
    	}
		abstractReportTemplate.tableDataList = tdList;
		// A null attribute stays null in the copy through the shallow copy.
		if(getReportSettings()!=null){
			abstractReportTemplate.setReportSettings((ReportSettings)getReportSettings().clone());
		}
		
		if(getReportWebAttr()!=null){
			abstractReportTemplate.setReportWebAttr((ReportWebAttr)getReportWebAttr().clone());			
		}
				
		if(getReportParameterAttr()!=null){
			abstractReportTemplate.setReportParameterAttr((ReportParameterAttr)getReportParameterAttr().clone());			
		}

		if(getReportPageAttr()!=null){
			abstractReportTemplate.setReportPageAttr((ReportPageAttr)getReportPageAttr().clone());
		}

		if(getReportExportAttr()!=null){
			abstractReportTemplate.setReportExportAttr((ReportExportAttr)getReportExportAttr().clone());
		}
		
		
		//header Hash table
		Hashtable tempHeadHash = new Hashtable();
		Enumeration headKeys = headerHash.keys();
		ReportHF hf;
		while(headKeys.hasMoreElements()){
			Object key = headKeys.nextElement();
			hf = (ReportHF)headerHash.get(key);
			tempHeadHash.put(key,hf.clone());
		}
		abstractReportTemplate.headerHash = tempHeadHash;
		
		//footer hash table
		Hashtable tempFooterHash = new Hashtable();
		Enumeration footerKeys = footerHash.keys();
		while(footerKeys.hasMoreElements()){
			Object key = footerKeys.nextElement();
			hf = (ReportHF)footerHash.get(key);
			tempFooterHash.put(key,hf.clone());
		}
		abstractReportTemplate.footerHash = tempFooterHash;
		
		return abstractReportTemplate;
	}
	
	/**
	 * 写XML文件
	 * @param writer 用于输出XML的writer.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The TableDataMap tag is written only when at least one table data exists. Each entry is
		// written with the name at the same index.
		if (tableDataNameList != null && tableDataNameList.size() > 0) {
			writer.startTAG("TableDataMap");
			for(int i = 0; i < tableDataNameList.size(); i++) {
				String name = (String)tableDataNameList.get(i);
				DataXMLUtils.writeXMLTableData(writer, (TableData)tableDataList.get(i), name);
			}
			writer.end();
		}
		
		// Settings and the export attribute are written with no enclosing tag opened here, unlike
		// the page, parameter and web attributes below.
		ReportSettings reportSettings = getReportSettings();
		if (reportSettings != null){
			reportSettings.writeXML(writer);
		}
		
		ReportPageAttr rpa = getReportPageAttr();
		if (rpa != null){
			writer.startTAG("ReportPageAttr");
			rpa.writeXML(writer);
			writer.end();
		}
		
		ReportParameterAttr rpParaAttr = getReportParameterAttr();
		if (rpParaAttr != null){
			writer.startTAG("ReportParameterAttr");
			rpParaAttr.writeXML(writer);
			writer.end();
		}
		
		ReportWebAttr rwa = getReportWebAttr();
		if (rwa != null){
			writer.startTAG("ReportWebAttr");
			rwa.writeXML(writer);
			writer.end();
		}
		
		ReportExportAttr report = getReportExportAttr();
		if (report != null) {
			report.writeXML(writer);
		}
		
		// Header
		Enumeration keys = headerHash.keys();
		ReportHF rp = null;
		while (keys.hasMoreElements()){
			Object key = keys.nextElement();
			rp = (ReportHF)headerHash.get(key);
			this.writeHF(writer, rp, true, ((Integer)key).intValue());
		}
		
		//Footer
		keys = footerHash.keys();
		while (keys.hasMoreElements()){
			Object key = keys.nextElement();
			rp = (ReportHF)footerHash.get(key);
			this.writeHF(writer, rp, false, ((Integer)key).intValue());	
		}
	}
	
	/**
	 * Writes one Header or Footer element carrying its page type, its background, and each
	 * non-null left, center and right element list.
	 */
	private void writeHF(XMLPrintWriter writer, ReportHF hf, boolean header, int pageType){
		if(header){
			writer.startTAG("Header");
		}else{
			writer.startTAG("Footer");
		}
		
		writer.attr("reportPageType",pageType);
		// printBackground is written only when false. On reading, a missing attribute leaves
		// whatever value a new ReportHF starts with.
		if(!hf.isPrintBackground()){
			writer.attr("printBackground", hf.isPrintBackground());
		}
		
		BaseXMLUtils.writeBackground(writer, hf.getBackground());

		List tempList = hf.getLeftList();
		if(tempList != null){
			this.writeHFElementList(writer,tempList,"LeftList");
		}
		
		tempList = hf.getCenterList();
		if(tempList != null){
			this.writeHFElementList(writer,tempList,"CenterList");
		}
		
		tempList = hf.getRightList();
		if(tempList != null){
			this.writeHFElementList(writer,tempList,"RightList");
		}
		writer.end();
	}
	
	/**
	 * Wraps the list in the given tag and hands each element to HFElementXML in list order.
	 */
	private void writeHFElementList(XMLPrintWriter writer, List list, String tag){
		writer.startTAG(tag);
		HFElement element = null;
		for(int i = 0;i<list.size();i++){
			element = (HFElement)list.get(i);
			HFElementXML.writeXML(writer, element);
		}
		writer.end();		
	}
	
	/**
	 * 读XML数据
	 * @param reader 用于读出XMLable对象的reader.
	 */
	public void readXML(XMLableReader reader){
		// Only child nodes are handled, dispatched by tag name. Tags not listed here are ignored.
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("TableDataMap".equals(tagName)) { //组件
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader){
						// On the TableDataMap element's own attribute pass, existing table data is
						// cleared, so reading replaces the set rather than merging into it.
						if (reader.isAttr()) {
							clearAllTableData();
						}
						if(reader.isChildNode()){
							// The name is taken from the child element's attribute before any
							// nested element is read.
							final String tdName = reader.getAttr("name");
							
							// A NameTableData child wraps a nested TableData element. Any other
							// child is read directly as table data.
							if ("NameTableData".equals(reader.getTagName())) {
								reader.readXMLObject(new XMLReadable() {
									public void readXML(XMLableReader reader) {
										if(reader.getTagName().equals("TableData")){
											TableData tableData = DataXMLUtils.readXMLTableData(reader);
											putTableData(tdName, tableData);
										}
									}
								});
							} else {
								TableData tableData = DataXMLUtils.readXMLTableData(reader);
								putTableData(tdName, tableData);	
							}
						}
					}
				});
			} else if ("ReportExportAttr".equals(tagName)) {
				ReportExportAttr reportExport = new ReportExportAttr();
				reader.readXMLObject(reportExport);
				this.setReportExportAttr(reportExport);
			} else if(tagName.equals("Header")) {
				readReportHF(reader, true);
			} else if (tagName.equals("Footer")) {
				readReportHF(reader, false);
			} else if ("ReportSettings".equals(tagName) || "ReportSetting".equals(tagName)) {//两种标签都按ReportSettings读
				ReportSettings reportSet = this.getReportSettings();
				if (reportSet == null){
					reportSet = new ReportSettings();
					this.setReportSettings(reportSet);
				}
				reader.readXMLObject(reportSet);
			} else if ("ReportPageAttr".equals(tagName)) {//PageAttr
				ReportPageAttr rpa = new ReportPageAttr();
				reader.readXMLObject(rpa);
				this.setReportPageAttr(rpa);
			} else if ("ReportWebAttr".equals(tagName)) {//WebAttr
				ReportWebAttr reportWebAttr = this.getReportWebAttr();
				if (reportWebAttr == null){
					reportWebAttr = new ReportWebAttr();
					this.setReportWebAttr(reportWebAttr);
				}
				reader.readXMLObject(reportWebAttr);
			} else if ("ReportParameterAttr".equals(tagName)) {
				ReportParameterAttr rpa = this.getReportParameterAttr();
				if (rpa == null){
					rpa = new ReportParameterAttr();
					this.setReportParameterAttr(rpa);
				}
				reader.readXMLObject(rpa);				
			}
		}
	}
	
	private void readReportHF(XMLableReader reader, boolean header){
		final ReportHF reportHF = new ReportHF();
		String pageType;
		// A missing reportPageType means page type 0. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		if((pageType = reader.getAttr("reportPageType")) != null){
			// The ReportHF is stored before its contents are read. The callback below fills the
			// same object, so the stored entry ends up complete.
			if(header){
				setHeader(Integer.parseInt(pageType), reportHF);
			}else{
				setFooter(Integer.parseInt(pageType), reportHF);
			}
		}else{
			if(header){
				setHeader(0, reportHF);
			}else{
				setFooter(0, reportHF);
			}
		}
		
		String printBackground;
		if((printBackground = reader.getAttr("printBackground")) != null){
			reportHF.setPrintBackground(Boolean.valueOf(printBackground).booleanValue());
		}
		
		reader.readXMLObject(new XMLReadable(){
			public void readXML(XMLableReader reader){
				if(reader.isChildNode()){
					String tag = reader.getTagName();
					if(tag.equals("LeftList")) {
						List leftList = reportHF.getLeftList();
						if(leftList == null){
							leftList = new ArrayList();
							reportHF.setLeftList(leftList);
						}
						// Clearing the list first means a repeated list tag replaces the earlier
						// elements instead of appending to them.
						leftList.clear();
						readHFElement(leftList, reader);
					}else if(tag.equals("CenterList")){
						List centerList = reportHF.getCenterList();
						if(centerList == null){
							centerList = new ArrayList();
							reportHF.setCenterList(centerList);
						}
						centerList.clear();
						readHFElement(centerList, reader);
						
					}else if(tag.equals("RightList")){
						List rightList = reportHF.getRightList();
						if(rightList == null){
							rightList = new ArrayList();
							reportHF.setRightList(rightList);
						}
						rightList.clear();
						readHFElement(rightList, reader);
					}else if(tag.equals("Background")){
						reportHF.setBackground(BaseXMLUtils.readBackground(reader));
					}
				}				
			}
		});
	}
	
	/**
	 * Reads each child node as an HFElement and appends it to elemList. Null results from
	 * HFElementXML are dropped.
	 */
	private void readHFElement(final List elemList, XMLableReader reader){
		reader.readXMLObject(new XMLReadable(){
			public void readXML(XMLableReader reader){
				if(reader.isChildNode()){
					HFElement element = HFElementXML.readXML(reader);
					if(element != null){
						elemList.add(element);
					}
				}				
			}
		});
	}
}
