/*
 * Resolves a table data set known only by its name and forwards the data calls (column and row
 * counts, values, parameters, hasRow, release) to it. The private lookup first asks the current
 * Calculator's report: its workbook if it has one, otherwise the report itself. It then falls back
 * to a cloned copy from the context's DatasourceManager and throws if neither yields a data set.
 * The result is cached in a transient field, so later calls reuse it until release clears it. Only
 * the name is saved to and read from XML, under a Name element.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

/**
 * 根据名称<DataName>直接返回数据集
 *
 */
public class NameTableData implements XMLable, TableData {
    /**
     * The data set name; it is the only persistent state and drives lookup, equality, XML and
     * toString.
     */
    private String name;

    //缓存找到的数据集
    private transient TableData _tableData = null;

    /**
     * Constructor.
     */
    public NameTableData() {
    }

    /**
     * 构造函数
     *
     * @param name 数据集的名称
     */
    public NameTableData(String name) {
        this.name = name;
    }

    /**
     * 名称
     *
     * @return 返回名称
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the cached data set or resolves it by name. The report lookup is skipped when no
     * Calculator or report is current, so only the DatasourceManager copy is tried then. A checked
     * failure from the manager is printed and rethrown unchecked, which is why getParameters needs
     * no throws clause.
     */
    private TableData createTableData() {
        if (_tableData == null) {
            Calculator c = Calculator.currentCalculator();
            if (c != null) {
                Report report = c.getCurrentReport();

                if (report != null) {
                    if (report.getWorkBook() != null) {
                        // A report that belongs to a workbook searches at workbook level, so data
                        // sets defined on the workbook are found; the report's own data sets are
                        // searched only when there is no workbook.
                        _tableData = report.getWorkBook().getTableData(name);
                    } else {
                        _tableData = report.getTableData(name);
                    }
                }
            }
        }

        if (_tableData == null) {
            DatasourceManager mgr = FRContext.getDatasourceManager();
            try {
                // Reached when the report has no data set of this name, or when no report is
                // current.
                _tableData = DataUtils.getClonedTableData(mgr, name);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }

        //如果报表上找不到相应数据集,也找不到对应的数据集模板时,就报错.
        if (_tableData == null) {
            throw new RuntimeException("Cannot found tableData with the name: " + name);
        }

        return _tableData;
    }

    /**
     * 返回表数据的列数<DataName>
     *
     * @throws TableDataException 数据异常
     * @return 返回列数
     */
    public int getColumnCount() throws TableDataException {
        return createTableData().getColumnCount();
    }

    /**
     * 返回指定列的列名<DataName>
     *
     * @param columnIndex 列索引
     * @throws TableDataException 数据异常
     * @return 返回列名
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        return createTableData().getColumnName(columnIndex);
    }

    /**
     * 返回表数据的行数<DataName>
     *
     * @throws TableDataException 数据异常
     * @return 返回行数
     */
    public int getRowCount() throws TableDataException {
        return createTableData().getRowCount();
    }

    /**
     * 返回指定位置的值<DataName>
     *
     * @param rowIndex    行索引
     * @param columnIndex 列索引
     * @throws TableDataException 数据异常
     * @return 返回指定位置的值
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return createTableData().getValueAt(rowIndex, columnIndex);
    }

    /**
     * 获取参数 <DataName>
     *
     * @return 参数列表
     */
    public Parameter[] getParameters() {
        return createTableData().getParameters();
    }

    /**
     * 是否存在指定行索引位置的数据<DataName>
     *
     * @param row 行索引
     * @throws TableDataException 数据异常
     * @return 存在返回true;否则返回false
     */
    public boolean hasRow(int row) throws TableDataException {
        return createTableData().hasRow(row);
    }

    /**
     * 释放表数据资源<DataName>
     * 释放内存资源
     *
     * @throws Exception 数据异常
     */
    public void release() throws Exception {
        // The data set is resolved before it is released, so releasing an instance that was never
        // used still triggers a lookup; clearing the cache afterwards makes the next call resolve
        // the name again.
        createTableData().release();
        this._tableData = null;
    }

    /**
     * 克隆当前对象
     *
     * @return 克隆后的对象
     * @throws CloneNotSupportedException  克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so a clone shares any data set the original has
        // already cached.
        return super.clone();
    }

    /**
     * 两个对象是否相等
     *
     * @param obj 另一个对象
     * @return 相等 返回true；否则false
     */
    public boolean equals(Object obj) {
        // Equality depends only on the name, so two instances naming the same data set are equal
        // whether or not either has cached it.
        return (obj instanceof NameTableData) && name.equals(((NameTableData) obj).name);
    }

    /**
     * 读取对象中的xml信息
     *
     * @param reader  读xml的reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Name".equals(tagName)) {
                String value = reader.getElementValue();
                // A Name element without text leaves the current name unchanged.
                if (value != null) {
                    this.name = value;
                }
            }
        }
    }

    /**
     * 将对象的信息写成xml
     *
     * @param writer xml流对象
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Name").textNode(getName()).end();
    }

    /**
     * 返回对象的字符串形式
     * <p>
     * <p/>
     * 格式为 TableData[datasource_name]
     *
     * @return 返回字符串
     */
    public String toString() {
        return "TableData[" + name + "]";
    }

}
