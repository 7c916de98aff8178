/*
 * There are exactly three instances, each told apart by the text that toString returns.
 */
package com.fr.report.script;

import java.io.Serializable;

/**
 * The special values of formulas: an empty value and the errors. Compared with ==.
 */
public final class Primitive implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Primitive NULL = new Primitive("");
    // An unknown name or a wrong number of arguments.
    public static final Primitive ERROR_NAME = new Primitive("#NAME?");
    // An argument or operand of the wrong kind.
    public static final Primitive ERROR_VALUE = new Primitive("#VALUE!");

    private final String text;

    private Primitive(String text) {
        this.text = text;
    }

    /**
     * Deserialization hands back the shared constant with the same text so that == comparisons
     * still hold; any text other than NULL's or ERROR_NAME's maps to ERROR_VALUE.
     */
    private Object readResolve() {
        return "".equals(text) ? NULL : ("#NAME?".equals(text) ? ERROR_NAME : ERROR_VALUE);
    }

    public String toString() {
        return text;
    }
}
