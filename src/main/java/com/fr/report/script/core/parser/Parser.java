/*
 * Turns formula text into a node tree by recursive descent with one token of look-ahead. next()
 * reads the token at pos into type, token, value and tokenStart. Every parse method starts on its
 * first token and leaves the token after its construct current, so a new Parser is built for each
 * text, and parse checks that the whole text was used. Each precedence level calls the next
 * tighter one, and its loop makes its operators left-associative.
 */
package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.core.AnDSColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses formula text. From the lowest precedence up: ||, &&, comparisons (= == != <> < <= > >=),
 * & (text joining), + -, * / %, the unary - + !, and the primaries: numbers, "text" or 'text',
 * true, false, (a), arrays [a,b], function calls NAME(a,b), names and $parameters, data set
 * calls ds1.select(a,b), data set columns ds1.name or ds1.#2, cell addresses &A1, and cell
 * references A1, A1:B3 and A1[left;up]{condition;start,end}, where a location is !0 (all)
 * or steps such as B1:2, B1:+1, B1:-1.
 */
public final class Parser {

    /**
     * Tokens are matched by prefix in this order, so each two-character operator sits before its
     * one-character prefix: <= is found before <, and && before &. A character in none of them,
     * such as a lone |, is an error.
     */
    private static final String[] OPERATORS = {"||", "&&", "==", "!=", "<>", "<=", ">=",
            "+", "-", "*", "/", "%", "&", "=", "<", ">", "!", "(", ")", "[", "]", "{", "}", ",", ";", ":", ".", "#"};
    /**
     * These are the operators parseComparison accepts; they all share one precedence and chain
     * from left to right.
     */
    private static final String[] COMPARISONS = {"=", "==", "!=", "<>", "<", "<=", ">", ">="};

    private static final int NUMBER = 0, STRING = 1, NAME = 2, OPERATOR = 3, END = 4;

    private String text;
    private int pos = 0;
    // The current token.
    private int type;
    private String token;
    private Object value;
    /**
     * The offset where the current token begins, which error messages report.
     */
    private int tokenStart;

    private Parser(String text) throws ANTLRException {
        this.text = text;
        // Loads the first token, which every parse method expects to be current.
        next();
    }

    public static ConditionalOrExpression parse(String text) throws ANTLRException {
        Parser parser = new Parser(text);
        ConditionalOrExpression expression = parser.parseOr();
        // Anything left after a full expression is rejected, so "1 2" fails at the 2.
        if (parser.type != END) {
            throw parser.error("unexpected '" + parser.token + "'");
        }
        return expression;
    }

    private ANTLRException error(String message) {
        return new ANTLRException(message + " at " + tokenStart + " in formula: " + text);
    }

    private void next() throws ANTLRException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        tokenStart = pos;
        value = null;
        if (pos >= text.length()) {
            type = END;
            token = "";
            return;
        }
        char c = text.charAt(pos);
        // A dot starts a number only when a digit follows it, so .5 is a number, while ds1.name
        // gives a name, the operator . and another name.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            scanNumber();
        } else if (c == '"' || c == '\'') {
            scanString(c);
        } else if (c == '$' || c == '_' || Character.isLetter(c)) {
            // A name may start with a run of $ signs and then takes letters, digits and
            // underscores; cell names such as A1 are names too and are told apart later by isCell.
            while (pos < text.length() && text.charAt(pos) == '$') {
                pos++;
            }
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            type = NAME;
            token = text.substring(tokenStart, pos);
        } else {
            for (int i = 0; i < OPERATORS.length; i++) {
                if (text.startsWith(OPERATORS[i], pos)) {
                    type = OPERATOR;
                    token = OPERATORS[i];
                    pos += token.length();
                    return;
                }
            }
            throw error("unknown character '" + c + "'");
        }
    }

    private void scanNumber() {
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        boolean decimal = false;
        if (pos < text.length() && text.charAt(pos) == '.') {
            decimal = true;
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            decimal = true;
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        type = NUMBER;
        token = text.substring(tokenStart, pos);
        if (decimal) {
            value = Double.valueOf(token);
        } else {
            // Text of up to 18 digits always fits a long. Longer text is read as a double, and
            // parseLong is given 0 only so that it doesn't overflow. A value that fits an int
            // becomes an Integer: 42 gives an Integer, 12345678901 gives a Long, and 1.5 or 1e3
            // gives a Double.
            long l = Long.parseLong(token.length() > 18 ? "0" : token);
            value = token.length() > 18 ? (Object) Double.valueOf(token)
                    : (l == (int) l ? (Object) Integer.valueOf((int) l) : Long.valueOf(l));
        }
    }

    private void scanString(char quote) throws ANTLRException {
        StringBuffer sb = new StringBuffer();
        pos++;
        while (true) {
            if (pos >= text.length()) {
                throw error("unclosed text");
            }
            char c = text.charAt(pos++);
            if (c == quote) {
                break;
            }
            // A backslash takes the next character: n, t and r become newline, tab and carriage
            // return, and any other character, such as a quote, is kept as it is.
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
            }
            sb.append(c);
        }
        type = STRING;
        // token keeps the raw text, with quotes and escapes, for writing back, while value holds
        // the unescaped text.
        token = text.substring(tokenStart, pos);
        value = sb.toString();
    }

    private boolean is(String operator) {
        // The type check keeps a string literal whose text looks like an operator from matching
        // it.
        return type == OPERATOR && token.equals(operator);
    }

    private void expect(String operator) throws ANTLRException {
        if (!is(operator)) {
            throw error("'" + operator + "' expected instead of '" + token + "'");
        }
        next();
    }

    private ConditionalOrExpression parseOr() throws ANTLRException {
        List operands = new ArrayList();
        operands.add(parseAnd());
        // All || operands go into one flat list instead of nesting, and even a lone operand is
        // wrapped, so every full expression is a ConditionalOrExpression.
        while (is("||")) {
            next();
            operands.add(parseAnd());
        }
        return new ConditionalOrExpression((Node[]) operands.toArray(new Node[operands.size()]));
    }

    private Node parseAnd() throws ANTLRException {
        Node node = parseComparison();
        while (is("&&")) {
            next();
            // Left-associative, so a&&b&&c becomes (a&&b)&&c.
            node = new Expressions.Binary("&&", node, parseComparison());
        }
        return node;
    }

    private Node parseComparison() throws ANTLRException {
        Node node = parseJoin();
        while (type == OPERATOR && java.util.Arrays.asList(COMPARISONS).contains(token)) {
            String op = token;
            next();
            // Comparisons chain too: 1<2<3 compares the Boolean result of 1<2 with 3.
            node = new Expressions.Binary(op, node, parseJoin());
        }
        return node;
    }

    private Node parseJoin() throws ANTLRException {
        Node node = parseAdditive();
        while (is("&")) {
            next();
            node = new Expressions.Binary("&", node, parseAdditive());
        }
        return node;
    }

    private Node parseAdditive() throws ANTLRException {
        Node node = parseMultiplicative();
        while (is("+") || is("-")) {
            String op = token;
            next();
            // 1-2-3 builds (1-2)-3 and gives -4.
            node = new Expressions.Binary(op, node, parseMultiplicative());
        }
        return node;
    }

    private Node parseMultiplicative() throws ANTLRException {
        Node node = parseUnary();
        while (is("*") || is("/") || is("%")) {
            String op = token;
            next();
            node = new Expressions.Binary(op, node, parseUnary());
        }
        return node;
    }

    private Node parseUnary() throws ANTLRException {
        if (is("-") || is("+") || is("!")) {
            char op = token.charAt(0);
            next();
            // The recursion allows stacked signs such as --1 and makes unary operators bind
            // tighter than *, so -2*3 is (-2)*3.
            return new Expressions.Unary(op, parseUnary());
        }
        return parsePrimary();
    }

    private Node parsePrimary() throws ANTLRException {
        if (type == NUMBER || type == STRING) {
            Node node = new Expressions.Literal(value, token);
            next();
            return node;
        }
        if (is("(")) {
            next();
            Node node = new Expressions.Paren(parseOr());
            expect(")");
            return node;
        }
        if (is("[")) {
            next();
            // An empty [] gives an array with no items, because parseList needs at least one.
            Node[] items = is("]") ? new Node[0] : parseList();
            expect("]");
            return new Expressions.ArrayNode(items);
        }
        // An & at the start of an operand is an address such as &A1; after an operand it is the
        // join operator, which parseJoin handles.
        if (is("&")) {
            next();
            return new CRAddress(parseCell());
        }
        if (type != NAME) {
            throw error(type == END ? "unexpected end" : "unexpected '" + token + "'");
        }
        String name = token;
        next();
        // true and false are matched in any case and written back as typed.
        if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
            return new Expressions.Literal(Boolean.valueOf(name), name);
        }
        // A name starting with $ is never a function or a data set, so $p( is not a call.
        if (is("(") && !name.startsWith("$")) {
            next();
            Node[] args = is(")") ? new Node[0] : parseList();
            expect(")");
            return new Expressions.FunctionCall(name, args);
        }
        if (is(".") && !name.startsWith("$")) {
            return parseDataSet(name);
        }
        // Only upper-case names in A1 style that ColumnRow accepts are cells; a1, or a name with
        // five letters before the digits, becomes a variable.
        if (isCell(name)) {
            ColumnRowLiteral from = parseCellLiteral(ColumnRow.valueOf(name));
            ColumnRowLiteral to = null;
            // The end of a range must itself be a cell and may carry its own brackets and braces.
            if (is(":")) {
                next();
                to = parseCellLiteral(parseCell());
            }
            return new ColumnRowRange(from, to);
        }
        // Any other name is looked up by its text.
        return new Expressions.Variable(name, name);
    }

    private Node parseDataSet(String source) throws ANTLRException {
        // Skips the dot; the current token then decides between #n, a function call and a column
        // name.
        next();
        if (is("#")) {
            next();
            // ds1.#2 needs an int literal, which is passed to TableDataColumn.createColumn.
            if (type != NUMBER || !(value instanceof Integer)) {
                throw error("column number expected");
            }
            int index = ((Integer) value).intValue();
            next();
            AnDSColumn column = new AnDSColumn(source, TableDataColumn.createColumn(index));
            // The AnDSColumn is the lookup key, and the node writes back its toString, not the
            // source text.
            return new Expressions.Variable(column, column.toString());
        }
        if (type != NAME) {
            throw error("column or function name expected");
        }
        String name = token;
        next();
        if (is("(")) {
            next();
            List args = new ArrayList();
            // Arguments are full expressions separated by commas up to the closing parenthesis,
            // and an empty () gives no arguments.
            while (!is(")")) {
                args.add(parseOr());
                if (!is(")")) {
                    expect(",");
                }
            }
            next();
            return new DatasetFunctionCall(source, name,
                    (ConditionalOrExpression[]) args.toArray(new ConditionalOrExpression[args.size()]));
        }
        AnDSColumn column = new AnDSColumn(source, TableDataColumn.createColumn(name));
        return new Expressions.Variable(column, column.toString());
    }

    /**
     * Reads one or more comma-separated expressions; callers handle the empty case first.
     */
    private Node[] parseList() throws ANTLRException {
        List list = new ArrayList();
        list.add(parseOr());
        while (is(",")) {
            next();
            list.add(parseOr());
        }
        return (Node[]) list.toArray(new Node[list.size()]);
    }

    private static boolean isCell(String name) {
        // Needs one to four upper-case letters followed by one to seven digits, and then
        // ColumnRow.validate must accept the resulting cell.
        return name.matches("[A-Z]{1,4}[0-9]{1,7}") && ColumnRow.validate(ColumnRow.valueOf(name));
    }

    private ColumnRow parseCell() throws ANTLRException {
        if (type != NAME || !isCell(token)) {
            throw error("cell expected instead of '" + token + "'");
        }
        ColumnRow cell = ColumnRow.valueOf(token);
        next();
        return cell;
    }

    private ColumnRowLiteral parseCellLiteral(ColumnRow cell) throws ANTLRException {
        ColumnRowLocation left = null, up = null;
        ConditionalOrExpression condition = null, start = null, end = null;
        // Inside brackets either location may be left out: A1[;B1:1] has only an up location, and
        // A1[] stays plain.
        if (is("[")) {
            next();
            left = is(";") || is("]") ? null : parseLocation();
            if (is(";")) {
                next();
                up = is("]") ? null : parseLocation();
            }
            expect("]");
        }
        if (is("{")) {
            next();
            // Inside braces the condition may be empty, a start follows the semicolon and an end
            // follows the comma after it, as in A1{;1,3}; once the semicolon is read, a start must
            // follow.
            condition = is(";") || is("}") ? null : parseOr();
            if (is(";")) {
                next();
                start = parseOr();
                if (is(",")) {
                    next();
                    end = parseOr();
                }
            }
            expect("}");
        }
        return new ColumnRowLiteral(cell, left, up, condition, start, end);
    }

    private ColumnRowLocation parseLocation() throws ANTLRException {
        // Only the exact literal 0 is accepted after !, and it gives the shared ALL location.
        if (is("!")) {
            next();
            if (type != NUMBER || !Integer.valueOf(0).equals(value)) {
                throw error("!0 expected");
            }
            next();
            return ColumnRowLocation.ALL;
        }
        List dims = new ArrayList();
        do {
            if (!dims.isEmpty()) {
                // Each pass after the first skips the comma that kept the loop going.
                next();
            }
            ColumnRow cell = parseCell();
            expect(":");
            int op = 0;
            // + sets op 1 and - sets op 2, and no sign leaves op 0, so B1:+1, B1:-1 and B1:2 give
            // ops 1, 2 and 0 with indexes 1, 1 and 2.
            if (is("+") || is("-")) {
                op = is("+") ? 1 : 2;
                next();
            }
            // The index must be an int literal, and a sign is read as its own token, never as part
            // of the number.
            if (type != NUMBER || !(value instanceof Integer)) {
                throw error("instance number expected");
            }
            dims.add(new LocationDim(cell, op, ((Integer) value).intValue()));
            next();
        } while (is(","));
        return new ColumnRowLocation((LocationDim[]) dims.toArray(new LocationDim[dims.size()]));
    }
}
