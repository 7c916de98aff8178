/*
 * Evaluates the formula in a fresh calculator that has the submitted parameters and the
 * parameter's own value in scope, and returns the result as the parameter's new value. With no
 * formula, or when evaluation fails, the given value comes back unchanged. The formula is stored
 * as the text of a Formula child tag.
 */
package com.fr.report.parameter.processor;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.Map;
import java.util.logging.Level;

/**
 * Gives a parameter the value of a formula over the parameters, where $$$ is the value given.
 */
public class FormulaUnitProcessor extends UnitProcessor {

    private static final long serialVersionUID = 1L;

    private Formula formula;

    public FormulaUnitProcessor() {
    }

    public FormulaUnitProcessor(Formula formula) {
        this.formula = formula;
    }

    public Formula getFormula() {
        return formula;
    }

    public void setFormula(Formula formula) {
        this.formula = formula;
    }

    public Object process(Object value, Map parameterMap) {
        if (formula == null) {
            return value;
        }
        Calculator calculator = Calculator.createCalculator();
        // The current value's name space is pushed last, so the calculator asks it before the
        // parameter map.
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        calculator.pushNameSpace(new CurrentValueNameSpace(value));
        try {
            return calculator.eval(formula.getContent());
        } catch (UtilEvalError e) {
            // An evaluation error is logged as a warning, not thrown, so one bad formula keeps its
            // parameter's given value instead of stopping the run.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return value;
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Formula".equals(reader.getTagName())) {
            formula = new Formula(reader.getElementValue());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (formula != null) {
            writer.startTAG("Formula").textNode(formula.getContent()).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FormulaUnitProcessor processor = (FormulaUnitProcessor) super.clone();
        if (formula != null) {
            // The formula is cloned as well, so changes to the copy's formula object leave the
            // original untouched.
            processor.formula = (Formula) formula.clone();
        }
        return processor;
    }
}
