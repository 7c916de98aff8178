package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.DMLConfig;

import java.util.List;

/**
 * 表单的接口.
 */
public interface FormReport {
	/**
	 * 拼数据操作的具体处理，子类各自实现
	 * 
	 * @param currentCur
	 *            当前扩展单元格
	 * @param boundsCur
	 *            扩展边界单元格
	 * @param isRow
	 *            是否为扩展行
	 * @param pos
	 *            扩展位置（起始）
	 * @throws FormException
	 *             表单异常
	 */
	public ColumnRow appendData(ColumnRow currentCur, ColumnRow boundsCur,
			boolean isRow, int pos) throws FormException;

	/**
	 * 简单拼数据时的具体处理，子类各自实现
	 * 
	 * @param currentCur
	 *            当前扩展单元格
	 * @param isRow
	 *            是否为扩展行
	 * @param pos
	 *            扩展位置（起始）
	 * @throws FormException
	 *             表单异常
	 */
	public ColumnRow simpleAppendData(ColumnRow currentCur, boolean isRow,
			int pos) throws FormException;

	/**
	 * 简单删数据时的具体处理,子类各自实现
	 * 
	 * @param cr
	 *            当前单元CellElement
	 * @throws FormException
	 *             表单异常
	 */
	public void simpleDeleteData(ColumnRow cr) throws FormException;

	/**
	 * 删数据时的具体处理，子类各自实现
	 * 
	 * @param deCR
	 *            被除单元
	 * @param cR
	 *            扩展单元
	 * @throws FormException
	 *             表单异常
	 */
	public void deleteData(ColumnRow deCR, ColumnRow cR) throws FormException;

	/**
	 * 撤销删除操作数据时，具体的处理，子类各自实现
	 * 
	 * @param dcR
	 *            被删除的真实的ColumnRow
	 */
	public void unDeleteData(ColumnRow dcR) throws FormException;

	/**
	 * 对填报报表数据进行校验.
	 */
	public ValueVerifier[] checkValueVerifiers();

	/**
	 * 处理回写过程中的数据库操作语句
	 */
	public DMLConfig[] dealWithDMLConfig(DMLConfig src);

	/**
	 * @return 语句条件中扩展列List，每一项是 ColumnRow
	 */
	public List getExtendColumnRowList(ColumnRow[] starts);
}
