package com.fr.report.core;

import com.fr.data.TableData;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;

import java.util.Iterator;
import java.util.Map;

/**
 * The PackedReport pack a report and delegates to it.
 *
 */
public abstract class PackedReport implements Report {

    /**
     * All Report calls are forwarded to this object. It is null after the no-argument
     * PaginateReport constructor until readXML reads a Report tag, and forwarding calls fail until
     * then.
     */
    protected Report packee;

    /**
     * 构造函数
     * @param packee 被包装的Report
     */
    public PackedReport(Report packee) {
        // The given report is held as is, not copied, so changes made through this wrapper are
        // visible to every other holder of it.
        this.packee = packee;
    }

    /**
     * 返回被包装的对象.
     * @return Report
     */
    public Report getPackee() {
        return this.packee;
    }

    /**
     * 清空所有报表数据(TableData).
     */
    public void clearAllTableData() {
        this.packee.clearAllTableData();
    }

    public ReportExportAttr getReportExportAttr() {
        return this.packee.getReportExportAttr();
    }

    /**
     * 根据位置的参数决定是获取右FOOTER, 还是中FOOTER, 还是左FOOTER.
     * <p>位置必须是 AlignConstants 中指定的几个值: LEFT RIGHT CENTER
     * @param pos 位置,参数值参见 AlignConstants
     * @return ReportHF
     */
    public ReportHF getFooter(int pos) {
        return this.packee.getFooter(pos);
    }

    /**
     * 根据位置的参数决定是获取右HEADER, 还是中HEADER, 还是左HEADER.
     * <p>位置必须是 AlignConstants 中指定的几个值: LEFT RIGHT CENTER
     * @param pos 位置,参数值参见 AlignConstants
     * @return ReportHF
     */
    public ReportHF getHeader(int pos) {
        return this.packee.getHeader(pos);
    }

    /**
     * 取得报表模板的命名空间.
     * @return 命名空间
     */
    public NameSpace getNameSpace() {
        return this.packee.getNameSpace();
    }

    /**
     * 获取报表页面属性.
     * @return  ReportPgeAttr
     */
    public ReportPageAttr getReportPageAttr() {
        return this.packee.getReportPageAttr();
    }

    /**
     * 取得报表参数属性.
     * @return ReportParameterAttr
     */
    public ReportParameterAttr getReportParameterAttr() {
        return this.packee.getReportParameterAttr();
    }

    /**
     * 获取报表配置属性（报表页面属性的一部分）.
     * @return ReportSettings
     */
    public ReportSettings getReportSettings() {
        return this.packee.getReportSettings();
    }

    /**
     * 获取报表Web属性.
     * @return Report web属性
     */
    public ReportWebAttr getReportWebAttr() {
        return this.packee.getReportWebAttr();
    }

    /**
     * 获取报表写属性.
     * @return Report写属性
     */
    public ReportWriteAttr getReportWriteAttr() {
        return this.packee.getReportWriteAttr();
    }

    /**
     * 取得row行的高度.
     * @param row 行号
     * @return 高度
     */
    public int getRowHeight(int row) {
        return this.packee.getRowHeight(row);
    }

    /**
     * 取得column列的宽度.
     * @param column 列号
     * @return 宽度
     */
    public int getColumnWidth(int column) {
        return this.packee.getColumnWidth(column);
    }

    /**
     * 根据名字取得报表的一个数据集.
     * @param name 名字
     * @return TableData
     */
    public TableData getTableData(String name) {
        return this.packee.getTableData(name);
    }

    /**
     * 迭代器，迭代该报表的所有数据集名.
     * @return 数据集名的Iterator.
     */
    public Iterator getTableDataNameIterator() {
        return this.packee.getTableDataNameIterator();
    }

    /**
     * 取得工作簿.
     * @return 工作簿
     */
    public WorkBook getWorkBook() {
        return this.packee.getWorkBook();
    }

    /**
     * 设置报表导出属性.
     * @param attr 报表导出属性
     */
    public void setReportExportAttr(ReportExportAttr attr) {
        this.packee.setReportExportAttr(attr);
    }

    /**
     * 加入一个数据集数据.
     * @param name 数据集名称
     * @param tabledata 数据集数据
     */
    public void putTableData(String name, TableData tabledata) {
        this.packee.putTableData(name, tabledata);
    }

    /**
     * 删除一个数据集数据.
     * @param name 数据集名称
     */
    public void removeTableData(String name) {
        this.packee.removeTableData(name);
    }

    /**
     * Forwards the rename notice only. renameTableData below is the call that performs a rename.
     */
    public void onRenameTableData(String oName, String nName) {
        this.packee.onRenameTableData(oName, nName);
    }

    /**
     * 重命名工作表一个表数据.
     * @param oName 数据集原名称
     * @param nName 数据集新名称
     * @return boolean
     */
    public boolean renameTableData(String oName, String nName) {
        return this.packee.renameTableData(oName, nName);
    }

    /**
     * 根据位置的参数决定是设置右FOOTER, 还是中FOOTER, 还是左FOOTER.
     * 位置必须是 AlignConstants 中指定的几个值: LEFT RIGHT CENTER
     * @param pos 位置.
     * @param hf  ReportHF
     */
    public void setFooter(int pos, ReportHF hf) {
        this.packee.setFooter(pos, hf);
    }

    /**
     * 根据位置的参数决定是设置右HEADER, 还是中HEADER, 还是左HEADER.
     * 位置必须是 AlignConstants 中指定的几个值: LEFT RIGHT CENTER
     * @param pos 位置.
     * @param hf  ReportHF
     */
    public void setHeader(int pos, ReportHF hf) {
        this.packee.setHeader(pos, hf);
    }

    /**
     * 设置报表模板的命名空间.
     * @param nameSpace  命名空间
     */
    public void setNameSpace(NameSpace nameSpace) {
        this.packee.setNameSpace(nameSpace);
    }

    /**
     * 设置报表页面属性.
     * @param rpa ReportPgeAttr
     */
    public void setReportPageAttr(ReportPageAttr rpa) {
        this.packee.setReportPageAttr(rpa);
    }

    /**
     * 设置报表参数属性.
     * @param reportParameterAttr ReportParameterAttr
     */
    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        this.packee.setReportParameterAttr(reportParameterAttr);
    }

    /**
     * 设置报表配置属性（报表页面属性的一部分）.
     * @param reportSettings ReportSettings
     */
    public void setReportSettings(ReportSettings reportSettings) {
        this.packee.setReportSettings(reportSettings);
    }

    /**
     * 设置报表Web属性.
     * @param reportWebAttr ReportWebAttr
     */
    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.packee.setReportWebAttr(reportWebAttr);
    }

    /**
     * 设置报表写属性.
     * @param reportWriteAttr ReportWriteAttr
     */
    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        this.packee.setReportWriteAttr(reportWriteAttr);
    }

    /**
     * 设置row行的高度.
     * @param row 行号
     * @param height 高度
     */
    public void setRowHeight(int row, int height) {
        this.packee.setRowHeight(row, height);
    }

    /**
     * 设置column列的宽度.
     * @param column 列号
     * @param width 宽度
     */
    public void setColumnWidth(int column, int width) {
        this.packee.setColumnWidth(column, width);
    }

    /**
     * 赋值工作簿.
     * @param wbk WorkBook
     */
    public void setWorkBook(WorkBook wbk) {
        this.packee.setWorkBook(wbk);
    }

    /**
     * 获取需要重新计算的计算器.
     * @param sessionIDInfo 页面session信息
     * @return Calculator 计算器
     */
    public Calculator prepare4Recalculate(Map sessionIDInfo) {
        // The calculator comes from the wrapped report. Pass it back to recalculate so both steps
        // work on the same report.
        return this.packee.prepare4Recalculate(sessionIDInfo);
    }

    /**
     * 重新计算.
     *
     * @param calculator 计算器
     */
    public void recalculate(Calculator calculator) {
        this.packee.recalculate(calculator);
    }
    /**
     * 报表对象复位.
     */
    public void reset() {
        this.packee.reset();
    }

    /**
     * Clones the object.
     *
     * @return The clone.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// super.clone copies the reference. Cloning packee gives the copy its own report, so edits
    	// to one wrapper do not reach the other. A null packee stays null.
    	PackedReport pkreport = (PackedReport)super.clone();
        if(this.packee != null) {
            pkreport.packee = (Report)this.packee.clone();
        }
        return pkreport;
    }
}
