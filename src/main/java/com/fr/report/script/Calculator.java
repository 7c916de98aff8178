/*
 * Parses formula text into expression trees, keeping up to 1000 parsed formulas in a shared cache,
 * and evaluates them against the variables set on the calculator and a stack of name spaces.
 * createStaticCalculator makes a calculator this thread's current one, which other code reads
 * through currentCalculator, until release is called. The same parse also serves
 * relatedColumnRowArray, which lists the cells a formula refers to, and exStatement, which
 * rewrites a formula for a result report's cell using the attribute stored under ExTool.TAG.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.base.core.util.TemplateUtils;
import com.fr.data.TableData;
import com.fr.report.Report;
import com.fr.report.script.core.ExTool;
import com.fr.report.script.core.parser.ColumnRowLiteral;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.CRAddress;
import com.fr.report.script.core.parser.ConditionalOrExpression;
import com.fr.report.script.core.parser.Node;
import com.fr.report.script.core.parser.Parser;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates formulas. Names are looked up in the calculator's own variables (see set), then in
 * the pushed name spaces, the last pushed first; functions in the name spaces, then among the
 * classes of com.fr.report.script.function by their upper-case names.
 */
public class Calculator {

    private static final String FUNCTION_PACKAGE = "com.fr.report.script.function.";
    // Parsed formulas by their text, the most recently used kept.
    private static final Map PARSED = Collections.synchronizedMap(new LinkedHashMap(256, 0.75f, true) {
        // Together with the access-ordered map, this keeps at most 1000 formulas: adding the
        // 1001st drops the one read least recently. The map is shared by every calculator on every
        // thread.
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 1000;
        }
    });
    // The calculator a sheet is being run with on this thread.
    private static final ThreadLocal CURRENT = new ThreadLocal();

    /**
     * Values set here win over every name space; null values are stored as Primitive.NULL.
     */
    private Map variables = new HashMap();
    /**
     * Kept in push order; lookups walk the list from its end.
     */
    private List nameSpaces = new ArrayList();
    private Map attributes = new HashMap();
    private Report currentReport;
    private ColumnRow currentColumnRow;
    private RowsTableData currentRowsTableData;

    private Calculator() {
    }

    public static Calculator createCalculator() {
        return new Calculator();
    }

    /**
     * A calculator that is this thread's current one until it is released; see currentCalculator.
     */
    public static Calculator createStaticCalculator() {
        Calculator calculator = new Calculator();
        CURRENT.set(calculator);
        return calculator;
    }

    /**
     * The calculator a sheet is being run with on this thread, or null.
     */
    public static Calculator currentCalculator() {
        return (Calculator) CURRENT.get();
    }

    /**
     * Ends this calculator's work on its thread: it is no longer the thread's current one. It
     * keeps its name spaces, so that a form run with it can still evaluate.
     */
    public void release() {
        // The thread's current calculator is cleared only if it is this one, so releasing an older
        // calculator leaves a newer one created on the thread in place.
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
    }

    /**
     * Evaluates a formula; a leading "=" is allowed.
     */
    public Object eval(String formula) throws UtilEvalError {
        ConditionalOrExpression expression;
        try {
            expression = parse(formula);
        } catch (ANTLRException e) {
            // Parse errors are rethrown as UtilEvalError so callers handle a single exception
            // type; errors during evaluation come straight from the expression.
            throw new UtilEvalError(e.getMessage(), e);
        }
        return expression.eval(this);
    }

    private static ConditionalOrExpression parse(String formula) throws ANTLRException {
        // The cache key is the trimmed text without its leading =, so "=x+1" and " x+1 " share one
        // parsed tree; a null formula is treated like an empty one.
        String text = formula == null ? "" : formula.trim();
        if (text.startsWith("=")) {
            text = text.substring(1);
        }
        ConditionalOrExpression expression = (ConditionalOrExpression) PARSED.get(text);
        if (expression == null) {
            expression = Parser.parse(text);
            PARSED.put(text, expression);
        }
        return expression;
    }

    /**
     * The cells a formula refers to, each once, in order; a range gives every cell in it.
     */
    public static ColumnRow[] relatedColumnRowArray(String formula) throws ANTLRException {
        List nodes = new ArrayList();
        parse(formula).collect(nodes);
        List cells = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            Object node = nodes.get(i);
            if (node instanceof CRAddress) {
                addCell(cells, ((CRAddress) node).getTarget());
            } else if (node instanceof ColumnRowRange) {
                ColumnRow from = ((ColumnRowRange) node).getFrom().getTargetColumnRow();
                ColumnRowLiteral toLiteral = ((ColumnRowRange) node).getTo();
                ColumnRow to = toLiteral == null ? from : toLiteral.getTargetColumnRow();
                // A range is walked row by row between its smaller and larger ends, so a range
                // from column 2 row 3 to column 0 row 1 gives nine cells from (0,1) through (2,3);
                // a range with no end is just its start cell.
                for (int r = Math.min(from.row, to.row); r <= Math.max(from.row, to.row); r++) {
                    for (int c = Math.min(from.column, to.column); c <= Math.max(from.column, to.column); c++) {
                        addCell(cells, ColumnRow.valueOf(c, r));
                    }
                }
            }
        }
        return (ColumnRow[]) cells.toArray(new ColumnRow[cells.size()]);
    }

    private static void addCell(List cells, ColumnRow cell) {
        // Duplicates are dropped by ColumnRow equality, so each cell keeps the position where it
        // first appears; the linear contains makes this quadratic in the number of cells.
        if (!cells.contains(cell)) {
            cells.add(cell);
        }
    }

    /**
     * The formula rewritten for the cell at columnRow of a result report: each cell reference
     * becomes the result cells it stands for there, as the ExTool in the attribute ExTool.TAG
     * gives them.
     */
    public String exStatement(ColumnRow columnRow, String formula) {
        // The current cell is swapped in for the write and put back in finally, so a failure or a
        // nested call leaves the calculator's cell as it was.
        ColumnRow old = currentColumnRow;
        currentColumnRow = columnRow;
        try {
            StringBuffer sb = new StringBuffer();
            ((Node) parse(formula)).write(sb, (ExTool) getAttribute(ExTool.TAG));
            return sb.toString();
        } catch (ANTLRException e) {
            // Text that does not parse is returned unchanged.
            return formula;
        } finally {
            currentColumnRow = old;
        }
    }

    /**
     * Replaces each ${formula} in the text with the formula's value; "" where it has none.
     */
    public String renderTpl(String text) {
        return TemplateUtils.render(text, new AbstractMap() {
            public Object get(Object key) {
                try {
                    Object value = eval((String) key);
                    // Every Primitive, the errors as well as NULL, counts as no value, as does a
                    // formula that fails to evaluate.
                    return value == Primitive.NULL || value instanceof Primitive ? null : value;
                } catch (UtilEvalError e) {
                    return null;
                }
            }

            public Set entrySet() {
                // The map lists no entries; each get evaluates its key as a formula on this
                // calculator.
                return Collections.EMPTY_SET;
            }
        });
    }

    /**
     * Sets a variable of this calculator, e.g. "item" or "$date".
     */
    public void set(String name, Object value) {
        // Null is stored as Primitive.NULL so the key stays present and resolveVariable returns it
        // instead of asking the name spaces.
        variables.put(name, value == null ? Primitive.NULL : value);
    }

    public void pushNameSpace(NameSpace nameSpace) {
        nameSpaces.add(nameSpace);
    }

    public void removeNameSpace(NameSpace nameSpace) {
        nameSpaces.remove(nameSpace);
    }

    /**
     * The value of a name or a parsed reference; null when nothing knows it.
     */
    public Object resolveVariable(Object name) {
        // containsKey decides, not a null check, so a variable set to null still hides the name
        // spaces.
        if (name instanceof String && variables.containsKey(name)) {
            return variables.get(name);
        }
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            // A name space that answers null passes the name on to the one pushed before it.
            Object value = ((NameSpace) nameSpaces.get(i)).getVariable(name, this);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The function of a name; null when there is none.
     */
    public Function resolveMethod(String name) {
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Function function = ((NameSpace) nameSpaces.get(i)).getMethod(name, this);
            if (function != null) {
                return function;
            }
        }
        try {
            // The class is found by upper-casing the name, so sum and Sum both load
            // com.fr.report.script.function.SUM; a new instance is made on every call, and a
            // missing, failing or non-Function class gives null.
            Object function = Class.forName(FUNCTION_PACKAGE + name.toUpperCase()).newInstance();
            return function instanceof Function ? (Function) function : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public Report getCurrentReport() {
        return currentReport;
    }

    public void setCurrentReport(Report currentReport) {
        this.currentReport = currentReport;
    }

    public ColumnRow getCurrentColumnRow() {
        return currentColumnRow;
    }

    public void setCurrentColumnRow(ColumnRow currentColumnRow) {
        this.currentColumnRow = currentColumnRow;
    }

    /**
     * The rows of a data set that the formulas being evaluated stand on, or null.
     */
    public RowsTableData getCurrentRowsTableData() {
        return currentRowsTableData;
    }

    /**
     * Some rows of a data set.
     */
    public static class RowsTableData {
        /**
         * The rows array is kept as given, not copied.
         */
        private TableData tableData;
        private int[] rows;

        public RowsTableData(TableData tableData, int[] rows) {
            this.tableData = tableData;
            this.rows = rows;
        }

        public TableData getTableData() {
            return tableData;
        }

        public int[] getRows() {
            return rows;
        }
    }
}
