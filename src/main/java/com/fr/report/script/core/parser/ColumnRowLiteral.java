/*
 * Holds the parts of one end of a parsed cell reference, with null for every part that was left
 * out. The parser fills it, the sheet reads the parts through the getters, and toString rebuilds
 * the source form that ColumnRowRange writes when no tool rewrites it.
 */
package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;

/**
 * A cell reference: the cell, and optionally its location along the left and the up parent
 * cells, a condition on its instances and the first and last of them to take. Written
 * A1[left;up]{condition;start,end}.
 */
public class ColumnRowLiteral {

    private ColumnRow target;
    private ColumnRowLocation left;
    private ColumnRowLocation up;
    private ConditionalOrExpression condition;
    private ConditionalOrExpression start;
    private ConditionalOrExpression end;

    ColumnRowLiteral(ColumnRow target, ColumnRowLocation left, ColumnRowLocation up,
                     ConditionalOrExpression condition, ConditionalOrExpression start, ConditionalOrExpression end) {
        this.target = target;
        this.left = left;
        this.up = up;
        this.condition = condition;
        this.start = start;
        this.end = end;
    }

    public ColumnRow getTargetColumnRow() {
        return target;
    }

    public ColumnRowLocation getLeftLocation() {
        return left;
    }

    public ColumnRowLocation getUpLocation() {
        return up;
    }

    public ConditionalOrExpression getCondition() {
        return condition;
    }

    public ConditionalOrExpression getStart() {
        return start;
    }

    public ConditionalOrExpression getEnd() {
        return end;
    }

    /**
     * True for a bare cell such as A1.
     */
    boolean isPlain() {
        // Also true for A1[] and A1{}, because the parser stores empty brackets and braces as
        // nulls.
        return left == null && up == null && condition == null && start == null && end == null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(target.toString());
        // Brackets are written when either location is set, and a missing left leaves its slot
        // empty, so an up location of B1:1 alone gives [;B1:1].
        if (left != null || up != null) {
            sb.append('[').append(left == null ? "" : left.toString());
            if (up != null) {
                sb.append(';').append(up);
            }
            sb.append(']');
        }
        // An end is only written after a start, matching the parser, which reads an end only after
        // a start; a start of 1 and an end of 3 with no condition give {;1,3}.
        if (condition != null || start != null) {
            sb.append('{').append(condition == null ? "" : condition.toString());
            if (start != null) {
                sb.append(';').append(start);
                if (end != null) {
                    sb.append(',').append(end);
                }
            }
            sb.append('}');
        }
        return sb.toString();
    }
}
