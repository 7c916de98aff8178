/*
 * Condition that evaluates a Formula with the calculator, after binding the tested value in a
 * pushed CurrentValueNameSpace that is removed again once the evaluation ends. The formula is kept
 * in XML as the text of a Formula child element and is copied when cloning.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.logging.Level;

/**
 * A condition that holds when its formula is true; $$$ is the value tested, and the names the
 * calculator knows (a row's columns, the parameters) are visible.
 */
public class FormulaCondition implements Condition {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the condition always holds: eval returns true and getDependence returns an empty
     * array.
     */
    private Formula formula;

    public FormulaCondition() {
    }

    public FormulaCondition(Formula formula) {
        this.formula = formula;
    }

    public Formula getFormula() {
        return formula;
    }

    public String[] getDependence() {
        // The first character of the content is skipped before the referenced names are collected.
        return formula == null ? new String[0] : ScriptUtils.getDependenceByFormula(formula.getContent().substring(1));
    }

    public boolean eval(Object value, Calculator calculator) {
        if (formula == null) {
            return true;
        }
        CurrentValueNameSpace current = new CurrentValueNameSpace(value);
        // The namespace is pushed before evaluating and removed in finally, so a failing
        // evaluation does not leave the tested value bound in the calculator for later conditions.
        calculator.pushNameSpace(current);
        try {
            // Only Boolean.TRUE counts; a number, text or null result makes the condition false.
            return Boolean.TRUE.equals(calculator.eval(formula.getContent()));
        } catch (UtilEvalError e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return false;
        } finally {
            calculator.removeNameSpace(current);
        }
    }

    public void readXML(XMLableReader reader) {
        // Only a Formula child is read; any other child element is ignored.
        if (reader.isChildNode() && "Formula".equals(reader.getTagName())) {
            formula = new Formula(reader.getElementValue());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (formula != null) {
            // A null formula writes nothing, so it reads back as null, which again always holds.
            writer.startTAG("Formula").textNode(formula.getContent()).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FormulaCondition condition = (FormulaCondition) super.clone();
        // The formula is cloned, so editing the copy's formula leaves the original unchanged.
        if (formula != null) {
            condition.formula = (Formula) formula.clone();
        }
        return condition;
    }

    public String toString() {
        return formula == null ? "" : formula.toString();
    }
}
