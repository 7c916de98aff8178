/*
 * Holds one column comparison and turns it into a SQL fragment with a placeholder, adding the
 * bound value to a shared list when its parameter has a value. SQLQueryUnitProcessor calls toSQL
 * on each condition in order and joins the results with their appends. The fields are stored as
 * attributes of a Condition tag.
 */
package com.fr.report.parameter.processor;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.List;
import java.util.Map;

/**
 * One condition of a SQL query part: column, operator and the parameter whose value it
 * compares with, joined to the condition before it by its append (AND, OR; null for the first).
 */
public class SQLQueryCondition implements XMLable {

    private static final long serialVersionUID = 1L;

    private String append;
    private String column;
    /**
     * Defaults to equality; readXML sets this default again when the tag has no operator
     * attribute.
     */
    private String operator = "=";
    private String parameterName;

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * The condition as SQL with a ? for the parameter's value, which is added to the list, e.g.
     * "area = ?"; null when the parameter has no value, so that the condition is left out.
     */
    String toSQL(Map parameterMap, List values) {
        Object value = parameterMap == null ? null : parameterMap.get(parameterName);
        // An empty string counts as no value; returning before values.add keeps exactly one list
        // value for each ? produced.
        if (value == null || "".equals(value)) {
            return null;
        }
        values.add(value);
        // Column and operator go into the text as they are; only the parameter's value is bound.
        // For column area, operator >= and value 3 the result is "area >= ?", with 3 appended to
        // the list.
        return column + " " + operator + " ?";
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            append = reader.getAttr("append");
            column = reader.getAttr("column");
            operator = reader.getAttr("operator") == null ? "=" : reader.getAttr("operator");
            parameterName = reader.getAttr("parameter");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Condition").attr("append", append).attr("column", column).attr("operator", operator)
                .attr("parameter", parameterName).end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return (append == null ? "" : append + " ") + column + " " + operator + " $" + parameterName;
    }
}
