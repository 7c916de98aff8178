/*
 * Stores the data set name, the function name and one expression per argument. Evaluation passes
 * the node itself to the calculator as the lookup key, and collect visits the argument expressions
 * as well.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.ExTool;

import java.util.List;

/**
 * A call on a data set, e.g. ds1.select(name, age > 3). The arguments are evaluated by the
 * sheet being run, row by row.
 */
public class DatasetFunctionCall extends Node {

    private String sourceName;
    private String fnName;
    private ConditionalOrExpression[] arguments;

    DatasetFunctionCall(String sourceName, String fnName, ConditionalOrExpression[] arguments) {
        this.sourceName = sourceName;
        this.fnName = fnName;
        this.arguments = arguments;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getFnName() {
        return fnName;
    }

    public ConditionalOrExpression[] getArguments() {
        return arguments;
    }

    public Object eval(Calculator calculator) throws UtilEvalError {
        // Nothing is evaluated here, and a null answer becomes the empty value.
        return Operators.orNull(calculator.resolveVariable(this));
    }

    public void write(StringBuffer sb, ExTool tool) {
        // Written without spaces, for example ds1.select(name,age>3).
        sb.append(sourceName).append('.').append(fnName).append('(');
        writeList(sb, arguments, tool);
        sb.append(')');
    }

    public void collect(List nodes) {
        nodes.add(this);
        collectAll(arguments, nodes);
    }
}
