/*
 * Is the root node the parser returns for every full expression, including nested conditions,
 * arguments and parenthesised parts.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.ExTool;

import java.util.List;

/**
 * A whole expression: operands joined by ||, true when any is true. With one operand it is
 * that operand's value.
 */
public class ConditionalOrExpression extends Node {


    private Node[] operands;

    ConditionalOrExpression(Node[] operands) {
        this.operands = operands;
    }

    public Object eval(Calculator calculator) throws UtilEvalError {
        // A single operand gives its value unchanged, so 1+2 yields 3 rather than a Boolean.
        if (operands.length == 1) {
            return operands[0].eval(calculator);
        }
        // Operands run left to right and stop at the first error or the first true one: an error
        // before true gives the error, while true before an error gives TRUE without evaluating
        // the second operand.
        for (int i = 0; i < operands.length; i++) {
            Object value = operands[i].eval(calculator);
            if (Operators.isError(value)) {
                return value;
            }
            if (Operators.toBoolean(value)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public void write(StringBuffer sb, ExTool tool) {
        for (int i = 0; i < operands.length; i++) {
            if (i > 0) {
                sb.append("||");
            }
            operands[i].write(sb, tool);
        }
    }

    public void collect(List nodes) {
        nodes.add(this);
        collectAll(operands, nodes);
    }
}
