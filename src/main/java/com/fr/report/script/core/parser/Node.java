/*
 * Is the base of every formula node. eval computes a value with a Calculator, and write emits
 * formula text, optionally rewriting cell references through an ExTool. collect walks the tree in
 * pre-order, parents before children and left to right.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.ExTool;

import java.util.List;

/**
 * A node of a parsed formula.
 */
public abstract class Node {


    public abstract Object eval(Calculator calculator) throws UtilEvalError;

    /**
     * Writes the formula text of the node; with a tool, cell references are written as the
     * result cells the tool gives for them.
     */
    public abstract void write(StringBuffer sb, ExTool tool);

    /**
     * Adds the nodes below this one, this one included, to the list.
     */
    public void collect(List nodes) {
        // Leaves add only themselves, while nodes with children override this and call collect on
        // each child.
        nodes.add(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // No tool is passed, so cell references print in their source form.
        write(sb, null);
        return sb.toString();
    }

    /**
     * Joins items with commas and no spaces; it is used for argument lists and array items.
     */
    static void writeList(StringBuffer sb, Node[] nodes, ExTool tool) {
        for (int i = 0; i < nodes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            nodes[i].write(sb, tool);
        }
    }

    static void collectAll(Node[] nodes, List list) {
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].collect(list);
        }
    }
}
