/*
 * Holds the cell of an &A1 address. Evaluation hands the node itself to the calculator and turns a
 * null answer into the empty value, and writing gives & followed by the cell.
 */
package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.ExTool;

/**
 * The position of the current instance of an expanded cell, written &A1.
 */
public class CRAddress extends Node {

    private ColumnRow target;

    CRAddress(ColumnRow target) {
        this.target = target;
    }

    public ColumnRow getTarget() {
        return target;
    }

    public Object eval(Calculator calculator) throws UtilEvalError {
        return Operators.orNull(calculator.resolveVariable(this));
    }

    public void write(StringBuffer sb, ExTool tool) {
        sb.append('&').append(target);
    }
}
