/*
 * Stores one check's formula and message and carries them through XML and cloning. It does not
 * evaluate the formula itself, and type is only set and read by callers. writeXML wraps both in a
 * ValueVerifier element, with the message as an attribute. readXML takes the message in the
 * attribute pass and the formula from a Formula child.
 */
package com.fr.report.write;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;

/**
 * A check on the values filled into a form: a formula that must be true, and the message shown
 * when it is not. Its type tells the outcome: 0 passed, 1 failed, 2 not a check (the formula
 * gave no boolean or did not parse).
 */
public class ValueVerifier implements XMLable {

    private static final long serialVersionUID = 1L;

    private Formula formula;
    private String message = "";
    /**
     * Starts at 0 and is not part of the XML, so a verifier read from XML has type 0 until setType
     * is called.
     */
    private int type = 0;

    public ValueVerifier() {
    }

    public ValueVerifier(Formula formula, String message) {
        this.formula = formula;
        this.message = message;
    }

    public Formula getFormula() {
        return formula;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass replaces the default empty message.
            message = reader.getAttr("message");
        } else if (reader.isChildNode() && "Formula".equals(reader.getTagName())) {
            formula = new Formula(reader.getElementValue());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ValueVerifier").attr("message", message);
        // A verifier with no formula is written with its message alone.
        if (formula != null) {
            writer.startTAG("Formula").textNode(formula.getContent()).end();
        }
        // Closes the ValueVerifier element opened above, after the optional Formula child.
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ValueVerifier vv = (ValueVerifier) super.clone();
        if (formula != null) {
            // The formula is cloned so the copy has its own Formula object; the message and type
            // are copied as values.
            vv.formula = (Formula) formula.clone();
        }
        return vv;
    }
}
