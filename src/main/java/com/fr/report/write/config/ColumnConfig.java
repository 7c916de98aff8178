/*
 * Holds one column of a write-back: its name, its value, and the key and skip flags that
 * IntelliDMLConfig reads when it builds statements. writeXML saves it as a Column element whose
 * child depends on the value's type, and DMLConfig.readXML builds it back from that element. clone
 * copies the value only when it is XMLable; other values are shared with the original.
 */
package com.fr.report.write.config;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.Serializable;

/**
 * A column of a table written back from a form: its name, where its value comes from (a cell,
 * a formula, a parameter or a plain value; the value itself once the form is resolved),
 * whether it is a key of the rows, and whether it is left alone when its cells are unchanged.
 */
public class ColumnConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String columnName;
    /**
     * A ColumnRow, a Parameter, a SKIP wrapping the value, or any plain object; read from XML, it
     * stays null until a value child is seen.
     */
    private Object columnValue;
    /**
     * Key columns go into the WHERE of IntelliDMLConfig's update or delete, and into its insert as
     * well.
     */
    private boolean key;
    /**
     * Only stored and written to XML here.
     */
    private boolean skipUnmodified;

    public ColumnConfig(String columnName, Object columnValue, boolean isKey, boolean skipUnmodified) {
        this.columnName = columnName;
        this.columnValue = columnValue;
        this.key = isKey;
        this.skipUnmodified = skipUnmodified;
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isSkipUnmodified() {
        return skipUnmodified;
    }

    /**
     * Writes &lt;Column name= isKey= skipUnmodified=&gt; with the value's element (ColumnRow,
     * Parameter or O), as BuiltInSQLSubmiter reads it.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Column").attr("name", columnName).attr("isKey", key).attr("skipUnmodified", skipUnmodified);
        if (columnValue instanceof ColumnRow) {
            ColumnRow cr = (ColumnRow) columnValue;
            // For example, the cell at column 2, row 5 is written as a ColumnRow element with
            // column="2" and row="5".
            writer.startTAG("ColumnRow").attr("column", cr.column).attr("row", cr.row).end();
        } else if (columnValue instanceof Parameter) {
            writer.startTAG("Parameter");
            ((Parameter) columnValue).writeXML(writer);
            writer.end();
        } else if (!(columnValue instanceof SKIP)) {
            ReportXMLUtils.writeObject(writer, columnValue);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ColumnConfig cc = (ColumnConfig) super.clone();
        if (columnValue instanceof XMLable) {
            cc.columnValue = ((XMLable) columnValue).clone();
        }
        return cc;
    }

    public String toString() {
        // For example, a key column id with value 7 prints as id(key)=7.
        return columnName + (key ? "(key)" : "") + "=" + columnValue;
    }

    /**
     * The value of a column whose cells were not changed: the column is left out of an update.
     */
    public static class SKIP implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The column's real value; IntelliDMLConfig unwraps it and still binds it in the WHERE and
         * the INSERT.
         */
        private Object value;

        public SKIP(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public String toString() {
            return String.valueOf(value);
        }
    }
}
