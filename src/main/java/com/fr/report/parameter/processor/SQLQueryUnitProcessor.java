/*
 * Builds a WHERE or HAVING clause from an ordered list of conditions each time parameters are
 * processed, keeping only the conditions whose parameters have values. The result is a Clause that
 * pairs the SQL text with its values in placeholder order. The query type is stored as an
 * attribute and each condition as a child Condition tag.
 */
package com.fr.report.parameter.processor;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gives a parameter a WHERE or HAVING clause of a SQL query, made of the conditions whose
 * parameters have values (empty when none has). A data set's query takes it at its ${name},
 * with the values bound.
 */
public class SQLQueryUnitProcessor extends UnitProcessor {

    private static final long serialVersionUID = 1L;

    private String queryType = "WHERE";
    private List conditionList = new ArrayList();

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public List getConditionList() {
        return conditionList;
    }

    /**
     * Only the parameter map is used; the value given for this parameter has no effect on the
     * clause.
     */
    public Object process(Object value, Map parameterMap) {
        StringBuffer sb = new StringBuffer();
        List values = new ArrayList();
        for (int i = 0; i < conditionList.size(); i++) {
            SQLQueryCondition condition = (SQLQueryCondition) conditionList.get(i);
            String sql = condition.toSQL(parameterMap, values);
            if (sql != null) {
                // The first included condition's append is dropped, and a later condition with no
                // append is joined with AND. With conditions area = $a and OR price > $p, a empty
                // and p 3, the result is "WHERE price > ?" with [3]; with a East it is "WHERE area
                // = ? OR price > ?" with [East, 3].
                if (sb.length() > 0) {
                    sb.append(' ').append(condition.getAppend() == null ? "AND" : condition.getAppend()).append(' ');
                }
                sb.append(sql);
            }
        }
        // When no condition is included, the clause is an empty text with no keyword and no
        // values; process never returns null.
        return new Clause(sb.length() == 0 ? "" : queryType + " " + sb, values.toArray());
    }

    /**
     * A clause of SQL with a ? for each of its values.
     */
    public static class Clause implements Serializable {

        private static final long serialVersionUID = 1L;

        private String sql;
        private Object[] values;

        public Clause(String sql, Object[] values) {
            this.sql = sql;
            this.values = values;
        }

        public String getSQL() {
            return sql;
        }

        public Object[] getValues() {
            return values;
        }

        public String toString() {
            return sql;
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr() && reader.getAttr("queryType") != null) {
            queryType = reader.getAttr("queryType");
        } else if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
            conditionList.add(reader.readXMLObject(new SQLQueryCondition()));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.attr("queryType", queryType);
        for (int i = 0; i < conditionList.size(); i++) {
            ((SQLQueryCondition) conditionList.get(i)).writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        SQLQueryUnitProcessor processor = (SQLQueryUnitProcessor) super.clone();
        // A new list of cloned conditions keeps changes to a copy's conditions out of the
        // original.
        processor.conditionList = new ArrayList();
        for (int i = 0; i < conditionList.size(); i++) {
            processor.conditionList.add(((SQLQueryCondition) conditionList.get(i)).clone());
        }
        return processor;
    }
}
