/*
 * One named bucket of a custom grouping: the name becomes the group's shown value, and the
 * condition decides which rows fall into it. The name is read from the tag's attribute and the
 * condition from a Condition child through DataXMLUtils, and both are written back the same way.
 * clone copies the condition, so edits to a copy don't reach the original.
 */
package com.fr.report.cellElement.core;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;

/**
 * A group of a custom grouping: its name, shown as the group's value, and the condition its
 * rows meet.
 */
public class ConditionGroup implements XMLable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Condition condition;

    public ConditionGroup() {
    }

    public ConditionGroup(String name, Condition condition) {
        this.name = name;
        this.condition = condition;
    }

    public String getName() {
        return name;
    }

    public Condition getCondition() {
        return condition;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            name = reader.getAttr("name");
        } else if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
            condition = DataXMLUtils.readCondition(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ConditionGroup").attr("name", name);
        DataXMLUtils.writeXMLCondition(writer, condition);
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof ConditionGroup && ComparatorUtils.equals(name, ((ConditionGroup) obj).name)
                && ComparatorUtils.equals(condition, ((ConditionGroup) obj).condition);
    }

    public int hashCode() {
        // Hashes only the name; equal groups have equal names, so this agrees with equals.
        return name == null ? 0 : name.hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        ConditionGroup group = (ConditionGroup) super.clone();
        // A null condition stays null in the copy.
        if (condition != null) {
            group.condition = (Condition) condition.clone();
        }
        return group;
    }
}
