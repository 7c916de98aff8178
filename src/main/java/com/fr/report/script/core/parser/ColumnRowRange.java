/*
 * Holds one or two cell references. Evaluation hands the whole node to the calculator, and writing
 * either uses the result cells an ExTool gives or rebuilds the source text.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.ExTool;

/**
 * A cell reference A1, or a range A1:B3 of two of them. Its value comes from the calculator's
 * name spaces (the sheet being run resolves it).
 */
public class ColumnRowRange extends Node {

    private ColumnRowLiteral from;
    private ColumnRowLiteral to;

    ColumnRowRange(ColumnRowLiteral from, ColumnRowLiteral to) {
        this.from = from;
        this.to = to;
    }

    public ColumnRowLiteral getFrom() {
        return from;
    }

    /**
     * The end of the range; null for a single cell.
     */
    public ColumnRowLiteral getTo() {
        return to;
    }

    public Object eval(Calculator calculator) throws UtilEvalError {
        Object value = calculator.resolveVariable(this);
        // When the calculator returns null for this node and it is a single bare cell, the lookup
        // is tried again with its ColumnRow alone, so A1 is looked up first as this node and then
        // as the cell A1.
        if (value == null && to == null && from.isPlain()) {
            value = calculator.resolveVariable(from.getTargetColumnRow());
        }
        return Operators.orNull(value);
    }

    public void write(StringBuffer sb, ExTool tool) {
        String cells = tool == null ? null : tool.ex(this);
        if (cells != null && cells.length() > 0) {
            sb.append(cells);
        } else {
            sb.append(from);
            if (to != null) {
                sb.append(':').append(to);
            }
        }
    }
}
