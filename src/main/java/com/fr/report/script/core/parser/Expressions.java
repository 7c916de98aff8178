/*
 * Groups the node kinds the parser builds for everything except cell references, addresses, data
 * set calls and || lists. Each node evaluates its children first and hands their values to
 * Operators for coercion and error handling. Each writes itself back as formula text and collects
 * itself before its children.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.Function;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.ExTool;
import com.fr.report.script.core.FArray;

import java.util.List;

/**
 * The plain nodes of a formula: literals, arrays, operators, function calls and names.
 */
final class Expressions {

    private Expressions() {
    }

    static final class Literal extends Node {
        /**
         * value is what eval returns, while text is the source spelling that gets written back, so
         * 1.50 evaluates to 1.5 but still writes as 1.50.
         */
        private Object value;
        private String text;

        Literal(Object value, String text) {
            this.value = value;
            this.text = text;
        }

        public Object eval(Calculator calculator) {
            return value;
        }

        public void write(StringBuffer sb, ExTool tool) {
            sb.append(text);
        }
    }

    /**
     * [a,b,c]
     */
    static final class ArrayNode extends Node {
        private Node[] items;

        ArrayNode(Node[] items) {
            this.items = items;
        }

        /**
         * Items are evaluated in order and stored as they come, errors included, so [1,1/0] holds
         * the error value as its second item without failing the array.
         */
        public Object eval(Calculator calculator) throws UtilEvalError {
            FArray array = new FArray();
            for (int i = 0; i < items.length; i++) {
                array.add(items[i].eval(calculator));
            }
            return array;
        }

        public void write(StringBuffer sb, ExTool tool) {
            sb.append('[');
            writeList(sb, items, tool);
            sb.append(']');
        }

        public void collect(List nodes) {
            nodes.add(this);
            collectAll(items, nodes);
        }
    }

    /**
     * (a)
     */
    static final class Paren extends Node {
        private Node inner;

        Paren(Node inner) {
            this.inner = inner;
        }

        public Object eval(Calculator calculator) throws UtilEvalError {
            return inner.eval(calculator);
        }

        /**
         * The parentheses are kept as a node so that a rewritten formula keeps its grouping.
         */
        public void write(StringBuffer sb, ExTool tool) {
            sb.append('(');
            inner.write(sb, tool);
            sb.append(')');
        }

        public void collect(List nodes) {
            nodes.add(this);
            inner.collect(nodes);
        }
    }

    /**
     * -a, +a and !a
     */
    static final class Unary extends Node {
        private char op;
        private Node operand;

        Unary(char op, Node operand) {
            this.op = op;
            this.operand = operand;
        }

        public Object eval(Calculator calculator) throws UtilEvalError {
            // An error operand passes through unchanged for all three operators.
            Object value = operand.eval(calculator);
            if (Operators.isError(value)) {
                return value;
            }
            if (op == '!') {
                // ! gives the opposite of Operators.toBoolean, so !"TRUE" is false and !5 is
                // false.
                return Boolean.valueOf(!Operators.toBoolean(value));
            }
            // - is computed as 0 minus the value, so numeric text and arrays behave as they do in
            // subtraction: -[1,2] gives [-1,-2]. + subtracts twice, which turns the value into a
            // number: +"5" gives 5 and +true gives 1, while text that is no number gives the error
            // value.
            Object negated = Operators.binary("-", Integer.valueOf(0), value);
            return op == '-' ? negated : Operators.binary("-", Integer.valueOf(0), negated);
        }

        public void write(StringBuffer sb, ExTool tool) {
            sb.append(op);
            operand.write(sb, tool);
        }

        public void collect(List nodes) {
            nodes.add(this);
            operand.collect(nodes);
        }
    }

    /**
     * a op b; && is evaluated lazily.
     */
    static final class Binary extends Node {
        private String op;
        private Node left;
        private Node right;

        Binary(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        public Object eval(Calculator calculator) throws UtilEvalError {
            Object l = left.eval(calculator);
            // && skips the right operand when the left one is an error or false, and it always
            // yields either a Boolean or an error; for example, 0&&f() never calls f.
            if ("&&".equals(op)) {
                if (Operators.isError(l) || !Operators.toBoolean(l)) {
                    return Operators.isError(l) ? l : Boolean.FALSE;
                }
                Object r = right.eval(calculator);
                return Operators.isError(r) ? r : Boolean.valueOf(Operators.toBoolean(r));
            }
            // Every other operator evaluates the left operand, then the right one, before
            // Operators.binary applies it.
            return Operators.binary(op, l, right.eval(calculator));
        }

        public void write(StringBuffer sb, ExTool tool) {
            left.write(sb, tool);
            // Operators are written with no spaces, and grouping survives only through Paren
            // nodes.
            sb.append(op);
            right.write(sb, tool);
        }

        public void collect(List nodes) {
            nodes.add(this);
            left.collect(nodes);
            right.collect(nodes);
        }
    }

    /**
     * NAME(args): a function of the name spaces, else a built-in one.
     */
    static final class FunctionCall extends Node {
        private String name;
        private Node[] args;

        FunctionCall(String name, Node[] args) {
            this.name = name;
            this.args = args;
        }

        public Object eval(Calculator calculator) throws UtilEvalError {
            // The function is looked up before the arguments, so an unknown name gives the error
            // name value without evaluating any argument.
            Function function = calculator.resolveMethod(name);
            if (function == null) {
                return Primitive.ERROR_NAME;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Arguments are evaluated in order and passed on as they are, including errors and
                // the empty value; the function decides what to do with them.
                values[i] = args[i].eval(calculator);
            }
            // The calculator is set just before run, so run works with the calculator of this
            // evaluation.
            function.setCalculator(calculator);
            try {
                return Operators.orNull(function.run(values));
            } catch (RuntimeException e) {
                // A function given arguments of the wrong kind gives the error value.
                return Primitive.ERROR_VALUE;
            }
        }

        public void write(StringBuffer sb, ExTool tool) {
            sb.append(name).append('(');
            writeList(sb, args, tool);
            sb.append(')');
        }

        public void collect(List nodes) {
            nodes.add(this);
            collectAll(args, nodes);
        }
    }

    /**
     * A name ($param, item...) or a data set column (ds1.name), resolved by the calculator.
     */
    static final class Variable extends Node {
        private Object key;
        private String text;

        Variable(Object key, String text) {
            this.key = key;
            this.text = text;
        }

        public Object eval(Calculator calculator) {
            // key is either the name text or an AnDSColumn for a data set column, and a null
            // result becomes the empty value.
            return Operators.orNull(calculator.resolveVariable(key));
        }

        public void write(StringBuffer sb, ExTool tool) {
            sb.append(text);
        }
    }
}
