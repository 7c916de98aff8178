/*
 * Holds an optional condition formula that gates a submit. execute evaluates it against the
 * report, with the parameter map as names. It throws MismatchException unless the result is
 * exactly Boolean.TRUE, so a subclass that calls it first writes nothing when it throws. The
 * condition is saved as the text of a Condition child.
 */
package com.fr.report.write;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.util.Map;

/**
 * Writes the values of a filled-in report somewhere. A submitter with a condition formula
 * submits only when it evaluates to true.
 */
public abstract class AbstractSubmiter implements XMLable {

    private static final long serialVersionUID = 1L;

    private Formula condition;

    public Formula getCondition() {
        return condition;
    }

    public void setCondition(Formula condition) {
        this.condition = condition;
    }

    /**
     * Checks the condition; subclasses do the writing after calling this.
     *
     * @throws MismatchException when the condition does not hold
     */
    public void execute(Report report, Map parameterMap) throws Exception {
        // With no condition every report passes, and nothing is evaluated.
        if (condition == null) {
            return;
        }
        Calculator calculator = Calculator.createCalculator();
        calculator.setCurrentReport(report);
        // The parameter map is pushed as a name space, so the formula can refer to parameters by
        // name.
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        // Only Boolean.TRUE passes; false, null, or a number such as 1 all throw.
        if (!Boolean.TRUE.equals(calculator.eval(condition.getContent()))) {
            throw new MismatchException("condition " + condition + " does not hold");
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
            // Only the formula text is kept; other tags are left to subclasses.
            condition = new Formula(reader.getElementValue());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (condition != null) {
            // A submitter with no condition writes no Condition element, so it reads back with
            // none.
            writer.startTAG("Condition").textNode(condition.getContent()).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
