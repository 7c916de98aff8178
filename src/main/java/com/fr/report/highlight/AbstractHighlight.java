/*
 * Keeps the condition that decides whether a highlight applies, and handles its XML and copying,
 * leaving action, the change itself, to the subclasses.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

/**
 * A highlight that applies when the cell's value meets its condition; the kinds say what it
 * changes.
 */
public abstract class AbstractHighlight implements Highlight {

    private static final long serialVersionUID = 1L;

    private Condition condition;

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * False without a condition; otherwise the condition is tested against the cell's value, not
     * the cell itself, with the given calculator.
     */
    public boolean eval(CellElement cellElement, Calculator calculator) {
        return condition != null && condition.eval(cellElement.getValue(), calculator);
    }

    /**
     * Reads only a child node tagged Condition; other nodes and attributes are ignored, so the
     * condition stays as it was.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
            condition = DataXMLUtils.readCondition(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        DataXMLUtils.writeXMLCondition(writer, condition);
    }

    /**
     * Copies the condition too, so changing the copy's condition leaves the original's alone; a
     * null condition stays null.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractHighlight highlight = (AbstractHighlight) super.clone();
        if (condition != null) {
            highlight.condition = (Condition) condition.clone();
        }
        return highlight;
    }
}
