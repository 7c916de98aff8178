/*
 * Turns a cell value into what is shown by running a formula on it. The parent's presentation runs
 * first, and its result is pushed as the current value so that "$$$" in the formula refers to it.
 * The same formula, with any leading "=" dropped, is what getDependence hands to ScriptUtils, and
 * it is saved as the text of a Content tag.
 */
package com.fr.report.cellElement;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;

import java.util.logging.Level;

/**
 * Shows a cell through a formula, in which "$$$" is the cell's value, e.g. "=$$$ * 100".
 */
public class FormulaPresent extends AbstractPresent {

    private String formulaContent;

    public FormulaPresent() {
    }

    public FormulaPresent(String formulaContent) {
        this.formulaContent = formulaContent;
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public Object present(Object value, Calculator c) {
        value = super.present(value, c);
        // Without a formula or a calculator, the value comes back after only the parent's step.
        if (formulaContent == null || c == null) {
            return value;
        }
        CurrentValueNameSpace ns = new CurrentValueNameSpace(value);
        c.pushNameSpace(ns);
        try {
            return c.eval(formulaContent);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, "error in present formula " + formulaContent + ": " + e.getMessage(), e);
            // An evaluation error is logged, and the value is shown unchanged instead of failing
            // the cell.
            return value;
        } finally {
            // Removing the namespace in finally restores the calculator's stack even after an
            // error, so later evaluations on the same calculator don't see this value.
            c.removeNameSpace(ns);
        }
    }

    public String[] getDependence() {
        String text = formulaContent == null ? null : formulaContent.trim();
        // For example, " =$$$ * 100" is trimmed to "=$$$ * 100" and passed on as "$$$ * 100"; a
        // null formula passes null.
        return ScriptUtils.getDependenceByFormula(text != null && text.startsWith("=") ? text.substring(1) : text);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
            formulaContent = reader.getElementValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Content").textNode(formulaContent).end();
    }

    public boolean equals(Object obj) {
        return obj instanceof FormulaPresent && ComparatorUtils.equals(formulaContent, ((FormulaPresent) obj).formulaContent);
    }

    public int hashCode() {
        return formulaContent == null ? 0 : formulaContent.hashCode();
    }
}
