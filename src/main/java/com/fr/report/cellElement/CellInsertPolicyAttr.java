/*
 * Stores the insert policy as an attribute of an InsertPolicy tag and the default value as an "O"
 * child written by ReportXMLUtils. readXML handles the attribute pass and the "O" child
 * separately.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * What a cell of a new row holds when a row is appended in a form: its default value, or a
 * copy of the cell's value.
 */
public class CellInsertPolicyAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String INSERT_POLICY_DEFAULT = "default";
    public static final String INSERT_POLICY_COPY = "copy";

    private String insertPolicy = INSERT_POLICY_DEFAULT;
    private Object defaultInsertValue;

    public String getInsertPolicy() {
        return insertPolicy;
    }

    public void setInsertPolicy(String insertPolicy) {
        this.insertPolicy = insertPolicy;
    }

    public Object getDefaultInsertValue() {
        return defaultInsertValue;
    }

    public void setDefaultInsertValue(Object defaultInsertValue) {
        this.defaultInsertValue = defaultInsertValue;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // A missing policy attribute keeps the current policy, which is "default" unless it
            // was set earlier.
            if (reader.getAttr("policy") != null) {
                insertPolicy = reader.getAttr("policy");
            }
        } else if (reader.isChildNode() && "O".equals(reader.getTagName())) {
            defaultInsertValue = ReportXMLUtils.readObject(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("InsertPolicy").attr("policy", insertPolicy);
        // The default value is written inside the tag whatever the policy, so it survives a switch
        // to "copy" and back.
        ReportXMLUtils.writeObject(writer, defaultInsertValue);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares defaultInsertValue with this object.
        return super.clone();
    }
}
