/*
 * Abstract dictionary that turns each row of a TableData into an MV pair. The key comes from one
 * column, and the value comes either from another column or from a formula evaluated with $$$ set
 * to the row's key. createMVList previews the table with no parameters, calls createMV for every
 * row, then releases the preview. The key index, value index, formula and an optional Condition
 * are stored in one FormulaDictAttr XML element; the Condition supplies the dependencies and is
 * deep-copied on clone.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 *	FormulaDisplayDictionary <br/>
 *	显示值可用公式的字典。 <br/>
 *	可以输入一个公式来处理字典的Key-Value。即每个字典不再是一个table搞死你，可能是个多维数组。<br/> 
 */

public abstract class  FormulaDisplayDictionary implements Dictionary {

	protected Condition condition;
	/**
	 * Passed unchanged to TableData.getValueAt; readXML stores ki and vi as given but subtracts
	 * one from the keyColumnIndex and valueColumnIndex attributes.
	 */
	protected int keyColumnIndex;
	protected int valueColumnIndex;
	protected String formula;

	/**
	 * 得到key-column的index,  1 based. <br/>
	 * 1-基于.
	 * @return column index
	 * <!-- 这个方法的下标前后矛盾--> 
	 */
	public int getKeyColumnIndex() {
		return keyColumnIndex;
	}
	
	/**
	 * 设置key-column的index,  1 based. <br/>
	 * @param columnIndex 列index
	 * <!-- 这个方法的下标前后矛盾--> 
	 */
	public void setKeyColumnIndex(int columnIndex) {
		this.keyColumnIndex = columnIndex;
	}
	
	/**
	 * 得到value-column的index,  1 based.
	 * @return column index  
	 */
	public int getValueColumnIndex() {
		return valueColumnIndex;
	}
	
	/**
	 * 设置value-column的index,  1 based.
	 * @param columnIndex 列index
	 */
	public void setValueColumnIndex(int columnIndex) {
		this.valueColumnIndex = columnIndex;
	}
	
	/**
	 * 取得formula. 
	 * @return formula
	 */
	public String getFormula() {
		return formula;
	}

	/**
	 * 设置formula
	 * @param formula. formula公式
	 */
	public void setFormula(String formula) {
		this.formula = formula;
	}

	/**
	 * 取得condition. 
	 * @return condition
	 */
	public Condition getCondition() {
		return condition;
	}
	
	/**
	 * 设置condition. .
	 * @param c. condition
	 */
	public void setCondition(Condition c) {
		this.condition = c;
	}

	//需要检测一下条件和公式里面的所包含的变量。
	public String[] getDependence() {
		if (this.condition != null) {
			return condition.getDependence();
		}
		
		return new String[0];
	}
	

	

	/**
	 * 创建MV列表.
	 * @param td 数据模型
	 * @param ctx 计算器
	 * @return MV列表
	 */
	public List createMVList(TableData td, Calculator ctx) {
		ArrayList mv_list = new ArrayList();

		TableData previewTD = null;
		try {
			previewTD = FRContext.getCurrentEnv().previewTableData(td, Collections.EMPTY_MAP, -1);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			previewTD = TableData.EMPTY_TABLEDATA;
		}

		try {
			for (int row = 0, row_count = previewTD.getRowCount(); row < row_count; row++) {
				mv_list.add(createMV(previewTD, row, ctx));
			}
		} catch (TableDataException e1) {
			FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
		}
		
		try {
			previewTD.release();
		} catch (Exception e2) {
			FRContext.getLogger().log(Level.WARNING, e2.getMessage(), e2);
		}
		
		return mv_list;
	}


	/**
	 * 创建行号为row的MV对象.
	 * @param td TableData对象
	 * @param row 行号
	 * @param ctx 计算器
	 * @return MV对象
	 * @throws TableDataException 无法访问数据时抛出
	 */
	protected MV createMV(TableData td, int row, Calculator ctx) throws TableDataException {
		
		Object key = td.getValueAt(row, this.keyColumnIndex);
		Object value = td.getValueAt(row, this.valueColumnIndex);

		// One calculator serves every row, so $$$ is overwritten per row. When formula is set, the
		// value column is still read but is replaced by the formula result, except on an eval
		// failure, where the column value is kept.
		if (getFormula() != null) {
			if (ctx == null) {
				ctx = Calculator.createCalculator();
			}
			//这个$$$变量是show或是当前value的值
			//这里没有设置$!!!是为啥呢?
			ctx.set("$$$", key);
			try {
				value = ctx.eval(getFormula());
			} catch (UtilEvalError e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}

		return new MV(key, value);
	}

	/**
	 * 从输入流中读入xml.
	 * @param reader 输入流Reader对象
	 */
	public void readXML(XMLableReader reader) {
		// Attributes are read in this order, so keyColumnIndex and valueColumnIndex override ki
		// and vi when both appear; e.g. ki="3" with keyColumnIndex="3" leaves the key index at 2.
		// A non-numeric index throws NumberFormatException from Integer.parseInt.
		if (reader.isChildNode() && "FormulaDictAttr".equals(reader.getTagName())) { //底层的东西
			String attr = null;
			if ((attr = reader.getAttr("ki")) != null) {
				setKeyColumnIndex(Integer.parseInt(attr));
			}
			if ((attr = reader.getAttr("vi")) != null) {
				setValueColumnIndex(Integer.parseInt(attr));
			}
			if ((attr = reader.getAttr("formula")) != null) {
				setFormula(attr);
			}
			if ((attr = reader.getAttr("keyColumnIndex")) != null) {
				setKeyColumnIndex(Integer.parseInt(attr) - 1);
			}
			if ((attr = reader.getAttr("valueColumnIndex")) != null) {
				setValueColumnIndex(Integer.parseInt(attr) - 1);
			}
			
			// Scans the children of FormulaDictAttr, and a Condition child replaces the current
			// condition.
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tag_name = reader.getTagName();
						if ("Condition".equals(tag_name)) {
							FormulaDisplayDictionary.this.condition = DataXMLUtils.readCondition(reader);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 输出xml到输出流.
	 * @param writer 输出流XMLPrintWriter对象
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Only one of formula and vi is written. With a formula set, the value index is not saved,
		// so reading it back leaves valueColumnIndex at whatever the reading object already holds.
		writer.startTAG("FormulaDictAttr")
				.attr("ki", getKeyColumnIndex());
		if (formula != null) {
			writer.attr("formula", getFormula());
		} else {
			writer.attr("vi", getValueColumnIndex());
		}
		
		if (condition != null) {
			DataXMLUtils.writeXMLCondition(writer, condition);
		}
		writer.end();
	}

	/**
	 * 判断是否相等.
	 * @param o 对象
	 * @return 相等则返回true
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FormulaDisplayDictionary))
			return false;
	
		return getKeyColumnIndex() == ((FormulaDisplayDictionary) o).getKeyColumnIndex()
				&& getValueColumnIndex() == ((FormulaDisplayDictionary) o).getValueColumnIndex()
				&& ComparatorUtils.equals(formula, ((FormulaDisplayDictionary) o).getFormula());
	}
	
	/**
	 * The condition is cloned so the copy can change it without affecting this object; the other
	 * fields are ints or String references copied by super.clone.
	 */
	public Object clone() throws CloneNotSupportedException{
		FormulaDisplayDictionary dict = (FormulaDisplayDictionary) super.clone();
		if (condition != null) {
			dict.condition = (Condition) condition.clone();
		}
		
		return dict;
	}
}
