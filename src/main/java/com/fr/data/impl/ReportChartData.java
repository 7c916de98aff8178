/*
 * Holds chart data as three arrays: category labels, series labels and a two-dimensional value
 * grid indexed by row and column. The label accessors turn an index past the end into an empty
 * label. getValueAt turns rows outside the grid and columns past a row's end into zero. writeXML
 * emits each non-empty array as a nested element with one value attribute per entry. readXML
 * rebuilds the arrays by appending one entry per child element, so everything read back is a
 * String, and getValueAt converts those Strings to numbers on demand. equals compares the three
 * arrays in turn.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractChartData;

/**
 * 图表数据<DataName> 
 *
 */
public class ReportChartData extends AbstractChartData {
    private static final long serialVersionUID = 4275583151582324509L;
    /**
     * Same text as the element name writeXML opens, although writeXML writes the literal rather
     * than this constant.
     */
    public static final String XML_TAG = "ReportChartData";
    /**
     * Category labels; null means none, and readXML appends to an existing array rather than
     * replacing it.
     */
    private Object[] category_array = null;
    private Object[] series_array = null;
    /**
     * Values as [row][column]. Rows may differ in length, and a missing cell reads as 0 through
     * getValueAt.
     */
    private Object[][] series_value_2D = null;

    /**
     * 构造函数
     */
    public ReportChartData() {
    }

    /**
     * 构造函数
     *
     * @param cate    分类 类目
     * @param series  系列 号
     * @param value2d 系列值
     */
    public ReportChartData(Object[] cate, Object[] series, Object[][] value2d) {
        // The arrays are stored by reference, not copied, so later changes the caller makes to
        // them show through here.
        setCategory_array(cate);
        setSeries_array(series);
        setSeries_value_2D(value2d);
    }

    /**
     * 获取类目数目
     *
     * @return 类目数目
     */
    public int getCategoryLabelCount() {
        return getCategory_array() == null ? 0 : getCategory_array().length;
    }

    /**
     * 获取某个种类
     *
     * @param i 种类
     * @return 种类对应的标签
     */
    public Object getCategoryLabel(int i) {
        // A null array or an index past the end gives an empty string instead of an exception.
        if (getCategory_array() != null && getCategory_array().length > i) {
            return getCategory_array()[i];
        }
        return "";
    }

    /**
     * 设置分类 类目
     *
     * @param category_array 分类数目
     */
    public void setCategory_array(Object[] category_array) {
        this.category_array = category_array;
    }

    /**
     * 返回分类 类目
     *
     * @return 返回分类数目
     */
    public Object[] getCategory_array() {
        return category_array;
    }

    /**
     * 设置系列 号
     *
     * @param series_array 系列号
     */
    public void setSeries_array(Object[] series_array) {
        this.series_array = series_array;
    }

    /**
     * 返回系列 号
     *
     * @return 返回系列
     */
    public Object[] getSeries_array() {
        return series_array;
    }

    /**
     * 设置系列值
     *
     * @param series_value_2D 系列值
     */
    public void setSeries_value_2D(Object[][] series_value_2D) {
        this.series_value_2D = series_value_2D;
    }

    /**
     * 返回系列值
     *
     * @return 返回系列值
     */
    public Object[][] getSeries_value_2D() {
        return series_value_2D;
    }

    /**
     * 返回系列数目
     *
     */
    public int getSeriesCount() {
        return getSeries_array() == null ? 0 : getSeries_array().length;
    }

    /**
     * 返回某个系列
     *
     * @param i 系列序号
     * @return 系列标签
     */
    public Object getSeriesLabel(int i) {
        // Same rule as category labels: a null array or an index past the end gives an empty
        // string.
        if (getSeries_array() != null && getSeries_array().length > i) {
            return getSeries_array()[i];
        }
        return "";
    }

    /**
     * 某个位置的值(<I>rowIndex</I>, <I>columnIndex</I>)  的值.
     *
     * @param rowIndex    行位置
     * @param columnIndex 列位置
     * @return columnIndex位置值
     */
    public Number getValueAt(int rowIndex, int columnIndex) {
        // The value is resolved in steps. A row outside the grid, a column past that row's end and
        // a null cell all give Integer 0. Any other non-Number is parsed from its string form, so
        // "3.5" yields Double 3.5, while "abc" or "" yields 0.
        Object return_value = null;
        if (getSeries_value_2D() != null && getSeries_value_2D().length > rowIndex && rowIndex >= 0) {
            Object[] temp_value = getSeries_value_2D()[rowIndex];
            if (temp_value.length <= columnIndex) {
                return new Integer(0);
            }
            return_value = temp_value[columnIndex];
        } else {
            return new Integer(0);
        }
        // Number cells pass through with their own type, so an Integer 7 stays an Integer while
        // the String "7" read from XML becomes Double 7.0.
        if (return_value instanceof Number) {
            return (Number) return_value;
        } else if (return_value == null) {
            return new Integer(0);
        } else {
            try {
                Double db = Double.valueOf(return_value.toString());
                
                return db;
            } catch (NumberFormatException ex) {
                return new Integer(0);
            }
        }
    }

    /**
     * 将对象的信息写成xml
     *
     * @param writer xml流对象
     */
    public void writeXML(XMLPrintWriter writer) {
        // Every entry is written as text, so a null cell becomes an empty string. After a round
        // trip that cell reads back as "" and getValueAt reports it as 0.
        writer.startTAG("ReportChartData");
        //对象属性
        if (getCategory_array() != null && getCategory_array().length > 0) {
            writer.startTAG("CategoryArray");
            int len = getCategory_array().length;
            for (int i = 0; i < len; i++) {
                writer.startTAG("Cate").attr("value", getCategory_array()[i].toString()).end();
            }
            writer.end();
        }
        if (getSeries_array() != null && getSeries_array().length > 0) {
            writer.startTAG("SeriesArray");
            for (int i = 0, len = getSeries_array().length; i < len; i++) {
                writer.startTAG("Series").attr("value", getSeries_array()[i].toString()).end();
            }
            writer.end();
        }
        if (getSeries_value_2D() != null && getSeries_value_2D().length > 0) {
            writer.startTAG("Series2D");
            for (int i = 0, len = getSeries_value_2D().length; i < len; i++) {
                writer.startTAG("Row");
                // Each row uses its own length, so rows of different lengths are written as they
                // are.
                for (int j = 0, max = getSeries_value_2D()[i].length; j < max; j++) {
                    Object cell = getSeries_value_2D()[i][j];
                    writer.startTAG("Line").attr("value", cell == null ? "" : cell.toString()).end();
                }
                writer.end();
            }
            writer.end();
        }
        writer.end();
    }

    /**
     * 读取对象中的xml信息
     *
     * @param reader xml流读对象
     */
    public void readXML(XMLableReader reader) {
        // Called once per child of the ReportChartData element. Each recognised child hands its
        // own children to a nested reader, which grows the matching array by one per entry.
        // Unknown tags are ignored.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (name.equals("CategoryArray")) {
                //分类数字
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if (reader.getTagName().equals("Cate")) {
                                String value = reader.getAttr("value");
                                // A Cate without a value attribute is skipped, so later labels
                                // move up one index instead of leaving a gap.
                                if (value == null) {
                                    return;
                                }
                                if (category_array == null) {
                                    category_array = new Object[]{value};
                                } else {
                                    //扩大category_array
                                    Object[] temp_cate = category_array;
                                    // Growing by one and copying each time keeps the array exactly
                                    // as long as the entries read; five Cate elements allocate
                                    // arrays of length 1, 2, 3, 4 and 5 in turn.
                                    category_array = new Object[temp_cate.length + 1];
                                    System.arraycopy(temp_cate, 0, category_array, 0, temp_cate.length);
                                    category_array[temp_cate.length] = value;
                                }
                            }
                        }

                    }
                });
            } else if (name.equals("SeriesArray")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if (reader.getTagName().equals("Series")) {
                                String value = reader.getAttr("value");
                                if (value == null) {
                                    // A Series without a value attribute is skipped, just like a
                                    // valueless Cate.
                                    return;
                                }
                                if (series_array == null) {
                                    series_array = new Object[]{value};
                                } else {
                                    //扩大series_array
                                    Object[] temp_series = series_array;
                                    series_array = new Object[temp_series.length + 1];
                                    System.arraycopy(temp_series, 0, series_array, 0, temp_series.length);
                                    series_array[temp_series.length] = value;
                                }
                            }
                        }
                    }
                });
            } else if (name.equals("Series2D")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if (reader.getTagName().equals("Row")) {
                                // Each Row opens a new null slot at the end, and Line values fill
                                // the last slot. A Row with no valid Line leaves its slot empty.
                                if (series_value_2D == null) {
                                    //初始化series_value_2D
                                    series_value_2D = new Object[1][];
                                } else {
                                    Object[][] temp_series_2D = series_value_2D;
                                    series_value_2D = new Object[temp_series_2D.length + 1][];
                                    System.arraycopy(temp_series_2D, 0, series_value_2D, 0, temp_series_2D.length);

                                }
                                series_value_2D[series_value_2D.length - 1] = new Object[0];
                                reader.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader reader) {
                                        if (reader.getTagName().equals("Line")) {
                                            String valueLine = reader.getAttr("value");
                                            if (valueLine == null) {
                                                return;
                                            }
                                            // The last slot is always the row opened by the
                                            // enclosing Row, so each Line extends only the latest
                                            // row. Starting from rows [a] and [b], a new Row
                                            // holding Lines x and y gives [[a], [b], [x, y]].
                                            int temp_size = series_value_2D.length;
                                            if (series_value_2D[temp_size - 1] == null) {
                                                series_value_2D[temp_size - 1] = new Object[]{valueLine};
                                            } else {
                                                Object[] temp_line = series_value_2D[temp_size - 1];
                                                series_value_2D[temp_size - 1] = new Object[temp_line.length + 1];
                                                System.arraycopy(temp_line, 0, series_value_2D[temp_size - 1], 0, temp_line.length);
                                                series_value_2D[temp_size - 1][temp_line.length] = valueLine;
                                            }
                                        }
                                    }
                                }
                                );

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否相等
     *
     * @param other 另一个对象
     * @return <I>other</I> 与当前对象是否相等
     */
    public boolean equals(Object other) {
        if (!(other instanceof ReportChartData)) {
            return false;
        }
        ReportChartData comp = (ReportChartData) other;
        // Category and series arrays are compared through ComparatorUtils.equals before the grid
        // is examined.
        if (!ComparatorUtils.equals(comp.category_array, category_array)) {
            return false;
        }
        if (!ComparatorUtils.equals(comp.series_array, series_array)) {
            return false;
        }
        // A null grid equals only another null grid; this also guards the length check below.
        if (comp.series_value_2D == null || series_value_2D == null) {
            return comp.series_value_2D == series_value_2D;
        }
        // Grids with different row counts are unequal. Otherwise rows are compared pairwise in
        // order, and the first mismatch ends the comparison.
        if (comp.series_value_2D.length == series_value_2D.length) {
            for (int i = 0; i < comp.series_value_2D.length; i++) {
                if (!ComparatorUtils.equals(comp.series_value_2D[i], series_value_2D[i])) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

}
