/*
 * Contract for an XML-persistable parameter UI that holds a WorkSheet form and can build a panel
 * from a WorkBook; XML_TAG and OLD_XML_TAG name its element.
 */
package com.fr.report.parameter;

import com.fr.base.XMLable;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

/**
 * 参数界面接口。
 */
public interface ParameterUI extends XMLable {

	public String XML_TAG = "ParameterUI";
	
	//旧版本使用的标签
	public String OLD_XML_TAG = "ParameterInterface";
	
	/**
	 * 生成FormUI的WorkSheet界面。
	 * 
	 * @param wb
	 *            模板依靠工作簿。
	 * @return WorkSheet对象。
	 */
	public WorkSheet createParameterPanel(WorkBook wb);

	/**
	 * 返回参数界面
	 * 
	 * @return WorkSheet对象。
	 */
	public WorkSheet getParameterForm();

	public void setParameterForm(WorkSheet wb);
}
