/*
 * Evaluates formulas through a Calculator and lists the parameters a formula names. A cell's
 * formula is evaluated with a name space that resolves cell references and ranges against its
 * report, and each referenced cell is evaluated first when it has no result yet. The cells under
 * evaluation are kept in the calculator's REC_CE_LIST attribute so a reference loop is detected.
 * The current cell and the name space are always restored afterwards. Errors inside a formula
 * become the error value, so callers get values rather than exceptions.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.Parser;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Helpers for the formulas of a report.
 */
public class ScriptUtils {

    // The calculator's attribute holding the cells whose formulas are being evaluated.
    public static final String REC_CE_LIST = "REC_CE_LIST";

    // A parameter reference as a parsed node writes it: $name ($$$ and the like are no parameters).
    private static final Pattern PARAMETER = Pattern.compile("\\$[^$\\W][\\w]*", Pattern.UNICODE_CHARACTER_CLASS);

    private ScriptUtils() {
    }

    /**
     * The names (without "$") of the parameters the formula refers to, each once, in order; none
     * for a formula that does not parse. E.g. "SUM($a, $b) + $a" gives a, b.
     */
    public static String[] getDependenceByFormula(String formula) {
        List nodes = new ArrayList();
        try {
            // A null formula is parsed as empty text; the parse collects every node of the tree
            // into the list.
            Parser.parse(formula == null ? "" : formula).collect(nodes);
        } catch (ANTLRException e) {
            return new String[0];
        }
        List names = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            String text = nodes.get(i).toString();
            // The whole node text must match. The substring drops the "$", and the contains check
            // keeps the first appearance only, so order follows the parsed nodes.
            if (PARAMETER.matcher(text).matches() && !names.contains(text.substring(1))) {
                names.add(text.substring(1));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The value of a formula; an error of the formula is logged and gives the error value.
     */
    public static Object executeFormula(Calculator calculator, Formula formula) {
        try {
            // Only the formula's content is evaluated, in whatever name spaces and current cell
            // the calculator has.
            return calculator.eval(formula.getContent());
        } catch (UtilEvalError e) {
            // Only UtilEvalError becomes the error value; other exceptions, such as
            // DeathCycleException, pass through.
            FRContext.getLogger().log(Level.WARNING, "error in formula " + formula + ": " + e.getMessage(), e);
            return Primitive.ERROR_VALUE;
        }
    }

    /**
     * The value of a formula of the cell at columnRow.
     */
    public static Object executeFormula(Calculator calculator, Formula formula, ColumnRow columnRow) {
        // The previous cell is restored in finally, so after a nested evaluation for a referenced
        // cell, the outer formula continues at its own cell.
        ColumnRow old = calculator.getCurrentColumnRow();
        calculator.setCurrentColumnRow(columnRow);
        try {
            return executeFormula(calculator, formula);
        } finally {
            calculator.setCurrentColumnRow(old);
        }
    }

    /**
     * Evaluates the formula of a cell of the report and keeps the result in the formula. The
     * cells it refers to give their values; their formulas are evaluated first. The cells being
     * evaluated are kept in the calculator's attribute REC_CE_LIST: a formula that comes back
     * to its own cell ends in a DeathCycleException.
     */
    public static void executeCellElementFormula(final Calculator calculator, Formula formula, final Report report, CellElement ce) {
        // One list per calculator is shared by all nested evaluations and created on first use.
        LinkedList evaluating = (LinkedList) calculator.getAttribute(REC_CE_LIST);
        if (evaluating == null) {
            evaluating = new LinkedList();
            calculator.setAttribute(REC_CE_LIST, evaluating);
        }
        // For example, if A's formula reads B and B's reads A, the list holds A then B when A is
        // asked for again, so the loop is reported instead of recursing without end.
        if (evaluating.contains(ce)) {
            throw new DeathCycleException("formula of " + ColumnRow.valueOf(ce.getColumn(), ce.getRow()) + " refers to itself");
        }
        evaluating.add(ce);
        // Resolves cell references and ranges of this report by evaluating the cells they name,
        // using the outer calculator rather than the one passed in.
        NameSpace cells = new AbstractNameSpace() {
            public Object getVariable(Object name, Calculator c) {
                if (name instanceof ColumnRow) {
                    return cellValue(calculator, report, (ColumnRow) name);
                }
                if (!(name instanceof ColumnRowRange)) {
                    // Any other name gets null.
                    return null;
                }
                ColumnRow from = ((ColumnRowRange) name).getFrom().getTargetColumnRow();
                // A range without an end is a single cell, and so is one whose two ends are equal;
                // both give a plain value rather than an array.
                ColumnRow to = ((ColumnRowRange) name).getTo() == null ? from : ((ColumnRowRange) name).getTo().getTargetColumnRow();
                if (from.equals(to)) {
                    return cellValue(calculator, report, from);
                }
                FArray values = new FArray();
                // The ends are normalized, so reversed ranges work; values go row by row. For
                // example, (1,1) to (0,0) gives (0,0), (1,0), (0,1), (1,1).
                for (int r = Math.min(from.row, to.row); r <= Math.max(from.row, to.row); r++) {
                    for (int col = Math.min(from.column, to.column); col <= Math.max(from.column, to.column); col++) {
                        Object value = cellValue(calculator, report, ColumnRow.valueOf(col, r));
                        // A null value becomes Primitive.NULL so every cell keeps its place in the
                        // array.
                        values.add(value == null ? Primitive.NULL : value);
                    }
                }
                return values;
            }
        };
        // The name space is pushed just for this evaluation. finally removes it and pops this cell
        // even when evaluation throws, so a failed evaluation leaves the calculator as it was.
        calculator.pushNameSpace(cells);
        try {
            formula.setResult(executeFormula(calculator, formula, ColumnRow.valueOf(ce.getColumn(), ce.getRow())));
        } finally {
            calculator.removeNameSpace(cells);
            evaluating.removeLast();
        }
    }

    private static Object cellValue(Calculator calculator, Report report, ColumnRow columnRow) {
        CellElement ce = report.getCellElement(columnRow.column, columnRow.row);
        // A cell that does not exist reads as Primitive.NULL.
        if (ce == null) {
            return Primitive.NULL;
        }
        Object value = ce.getValue();
        if (value instanceof Formula) {
            // A cached result is reused, so each formula runs once per pass until
            // clearFormulaResult resets it; a formula whose result is null runs again on every
            // read.
            if (((Formula) value).getResult() == null) {
                executeCellElementFormula(calculator, (Formula) value, report, ce);
            }
            value = ((Formula) value).getResult();
        }
        return value;
    }
}
