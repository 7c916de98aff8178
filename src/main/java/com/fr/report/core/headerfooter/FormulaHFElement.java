/*
 * Adds formula source to a text element, keeping it apart from the inherited text and font, so
 * both the formula and the text it yields can be held.
 */
package com.fr.report.core.headerfooter;

/**
 * A formula in a header or footer, e.g. "=$$page_number"; its text is its value once the
 * report has run.
 */
public class FormulaHFElement extends TextHFElement {

    private static final long serialVersionUID = 1L;

    private String formulaContent;

    public FormulaHFElement() {
    }

    /**
     * Sets only the formula; the inherited text stays empty until set.
     */
    public FormulaHFElement(String formulaContent) {
        this.formulaContent = formulaContent;
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }
}
