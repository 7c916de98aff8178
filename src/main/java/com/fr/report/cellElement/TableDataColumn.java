/*
 * Refers to a table-data column either by name or by a 1-based index, through two private
 * subclasses that only the createColumn factories build. The static helpers resolve such a
 * reference against a TableData. getColumnIndex turns it into a 0-based position, evaluating names
 * that begin with "=" through the Calculator and treating "#n" names as indexes. isFirstColumn and
 * isLastColumn compare the reference with the table's edge columns. readXML and writeXML persist
 * it as a columnName or ci attribute.
 */
package com.fr.report.cellElement;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.Serializable;
import java.util.logging.Level;

/**
 * 数据的列
 */
public class TableDataColumn implements Serializable, Cloneable {

    /**
     * Constructor.
     */
    private TableDataColumn() {
    }

    /**
     * 创建以字符串形式表示的列
     *
     * @param name
     *            列名
     * @return 列
     */
    public static TableDataColumn createColumn(String name) {
        return new ColumnName(name);
    }

    /**
     * 创建以索引形式表示的列
     *
     * @param index
     *            列索引
     * @return 列
     */
    public static TableDataColumn createColumn(int index) {
        return new ColumnIndex(index);
    }

    /**
     * Returns the 0-based column position, or Integer.MIN_VALUE when the reference cannot be
     * resolved. A failing getColumnCount is logged and leaves the count at 0, so the name search
     * then finds nothing.
     */
    public static int getColumnIndex(TableDataColumn column, TableData td, Calculator c) {
        int columnCount = 0;
        try {
            columnCount = td.getColumnCount();
        } catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        if (column instanceof ColumnIndex) {
            int i = ((ColumnIndex) column).getIndex();
            // Indexes are 1-based; index 3 on a 5-column table returns 2.
            if (i >= 0 && i <= columnCount) {
                return i - 1;
            }
        } else if (column instanceof ColumnName) {
            String name = ((ColumnName) column).getName();
            // A leading "=" marks an expression: "=1+1" evaluates to 2, which is resolved as index
            // 2 and returns 1; a non-number result is resolved again as a column name. If
            // evaluation fails, the error is logged and the raw name goes through the checks
            // below.
            if (name.startsWith("=")) {
                try {
                    Object obj = c.eval(name.substring(1));
                    if (obj instanceof Number) {
                        return getColumnIndex(
                            createColumn(((Number) obj).intValue()), td, c);
                    } else {
                        return getColumnIndex(createColumn(obj.toString()), td, c);
                    }
                } catch (UtilEvalError e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            /**
             * 用"#+number"表示列数
             */
            if (name.matches("^#\\d+$")) {
                // "#4" on a 6-column table returns 3, the same 1-based convention as ColumnIndex
                // and its toString form.
                int ti = Integer.parseInt(name.substring(1));
                if (ti <= columnCount && ti >= 0) {
                    return ti - 1;
                }
            }
            // Otherwise return the first column whose name matches under
            // tableDataColumnNameEquals; a failure reading one column's name is logged and the
            // scan continues.
            for (int i = 0; i < columnCount; i++) {
                try {
                    if (ComparatorUtils.tableDataColumnNameEquals(name, td.getColumnName(i))) {
                        return i;
                    }
                } catch (TableDataException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
        // Sentinel for unresolved references.
        return Integer.MIN_VALUE;
    }

    /**
     * ColumnName gives its name and ColumnIndex gives its toString form, so index 2 becomes "#2",
     * which getColumnIndex reads back as that index.
     */
    public static String getColumnName(TableDataColumn column) {
        if (column == null) {
            return null;
        }
        if (column instanceof ColumnName) {
            return ((ColumnName) column).getName();
        } else {
            return column.toString();
        }
    }

    public static boolean isFirstColumn(TableDataColumn column, TableData td) {
        try{
            // A null table, a table with no columns, or a failing column count all give false.
            if(td == null || td.getColumnCount() <= 0){
                return false;
            }
        } catch (TableDataException exp){
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
            return false;
        }
        if(column instanceof ColumnIndex) {
            // Indexes are 1-based, so the first column is index 1.
            return ((ColumnIndex)column).getIndex() == 1;
        } else if (column instanceof ColumnName) {
            try {
                // A name reference is matched against the name of column 0.
                return ComparatorUtils.tableDataColumnNameEquals(((ColumnName) column).getName(), td.getColumnName(0));
            } catch (TableDataException exp) {
                FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
                return false;
            }
        } else{
            return false;
        }
    }

    public static boolean isLastColumn(TableDataColumn column, TableData td){
        // A failing column count is logged and leaves the count at 0, which gives false below.
        if(td == null){
            return false;
        }
        int columncount = 0;
        try {
            columncount = td.getColumnCount();
        } catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        if(columncount <= 0){
            return false;
        }
        if(column instanceof ColumnIndex) {
            // A 1-based index equal to the column count is the last column, e.g. index 7 of 7.
            return ((ColumnIndex)column).getIndex() == columncount;
        } else if (column instanceof ColumnName) {
            try {
                return ComparatorUtils.tableDataColumnNameEquals(((ColumnName) column).getName(), td.getColumnName(columncount - 1));
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                return false;
            }
        } else{
            return false;
        }
    }

    /**
     * Clone Object.
     * @return Cloned object.
     * @throws CloneNotSupportedException 不支持
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Read XML
     *
     * @param reader
     *            XML记录器
     */
    public static TableDataColumn readXML(XMLableReader reader) {
        String xmlKey = "";
        // Attributes are checked in the order columnName, ci, then the 0-based columnIndex.
        if ((xmlKey = reader.getAttr("columnName")) != null) {
            return createColumn(xmlKey);
        } else if ((xmlKey = reader.getAttr("ci")) != null) {
            return createColumn(Integer.parseInt(xmlKey));
        } else if ((xmlKey = reader.getAttr("columnIndex")) != null) {
        	// columnIndex基于0开始，和ci有区别，所以这里要加1
            return createColumn(Integer.parseInt(xmlKey) + 1);
        }
        // Null when none of the three attributes is present.
        return null;
    }

    /**
     * Write XML
     *
     * @param writer
     *            XML 输出流
     */
    public static void writeXML(XMLPrintWriter writer, TableDataColumn column) {
        // An index is written as ci, which readXML reads back unchanged; other subtypes write
        // nothing.
        if (column instanceof ColumnIndex) {
            writer.attr("ci", ((ColumnIndex) column).index);
        } else if (column instanceof ColumnName) {
            writer.attr("columnName", ((ColumnName) column).name);
        }
    }

    /**
     * Name reference; the name may also be an "=" expression or a "#n" form, which getColumnIndex
     * resolves.
     */
    private static class ColumnName extends TableDataColumn {

        private String name;

        public ColumnName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean equals(Object obj) {
            // Equality and hashCode both follow the name.
            return obj instanceof ColumnName && ((ColumnName) obj).name.equals(this.name);
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Reference by 1-based column position.
     */
    private static class ColumnIndex extends TableDataColumn {

        private int index;

        public ColumnIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean equals(Object obj) {
            return obj instanceof ColumnIndex && ((ColumnIndex) obj).index == this.index;
        }

        public int hashCode() {
            return index;
        }

        public String toString() {
            // The "#n" form matches the pattern that getColumnIndex accepts for names.
            return "#" + this.index;
        }
    }
}
