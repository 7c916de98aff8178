/*
 * Holds the ordered condition groups that DSColumn uses for custom grouping. Array order is
 * priority, because a row goes to the first condition it meets. Each ConditionGroup child read is
 * appended to the array, so file order becomes priority order, and writeXML writes the groups back
 * in that same order.
 */
package com.fr.report.cellElement.core;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups the rows of a data column by conditions: each row goes to the first group whose
 * condition it meets, rows meeting none are left out.
 */
public class CustomGrouper implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null, so loops and length need no null check; the array constructor
     * keeps the array it is given without copying it.
     */
    private ConditionGroup[] conditionGroups = new ConditionGroup[0];

    public CustomGrouper() {
    }

    public CustomGrouper(ConditionGroup[] conditionGroups) {
        this.conditionGroups = conditionGroups;
    }

    public ConditionGroup[] getConditionGroups() {
        return conditionGroups;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "ConditionGroup".equals(reader.getTagName())) {
            // Copies into a list, appends, and copies back, so reading n groups builds n arrays;
            // from the empty start, the first child gives a one-element array.
            List list = new ArrayList(Arrays.asList(conditionGroups));
            list.add(reader.readXMLObject(new ConditionGroup()));
            conditionGroups = (ConditionGroup[]) list.toArray(new ConditionGroup[list.size()]);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CustomGrouper");
        for (int i = 0; i < conditionGroups.length; i++) {
            conditionGroups[i].writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof CustomGrouper && ComparatorUtils.equals(conditionGroups, ((CustomGrouper) obj).conditionGroups);
    }

    public int hashCode() {
        // Only the count is hashed, so groupers with the same number of groups share a hash code;
        // equals still tells them apart.
        return conditionGroups.length;
    }

    public Object clone() throws CloneNotSupportedException {
        CustomGrouper grouper = (CustomGrouper) super.clone();
        grouper.conditionGroups = new ConditionGroup[conditionGroups.length];
        for (int i = 0; i < conditionGroups.length; i++) {
            // Each group is cloned, so a copy's conditions can change without touching this
            // grouper; no entry may be null here.
            grouper.conditionGroups[i] = (ConditionGroup) conditionGroups[i].clone();
        }
        return grouper;
    }
}
