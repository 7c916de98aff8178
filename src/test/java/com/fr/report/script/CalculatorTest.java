/*
 * Checks the formula engine. It covers precedence and result types, and the error values returned
 * for bad data, while unparsable text throws UtilEvalError. It also covers parameter and variable
 * lookup, and how cell references and dataset calls are handed to pushed name spaces. Finally it
 * checks the static listing of referenced cells and the rewriting of references through an ExTool
 * attribute.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.report.script.core.ExTool;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowLiteral;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.DatasetFunctionCall;
import com.fr.report.script.core.parser.UtilEvalError;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class CalculatorTest {

    private static Object eval(String formula) throws Exception {
        // A fresh calculator is made for each call, so no variable or name space carries over
        // between formulas.
        return Calculator.createCalculator().eval(formula);
    }

    @Test
    public void arithmeticComparisonAndJoining() throws Exception {
        // A leading = is optional, and * binds before +, so 1+2*3 is 7.
        assertEquals(Integer.valueOf(7), eval("=1+2*3"));
        assertEquals(Integer.valueOf(9), eval("(1+2)*3"));
        // Two integers that don't divide evenly give a Double: 5/2 is 2.5, not 2.
        assertEquals(new Double(2.5), eval("5/2"));
        assertEquals(Integer.valueOf(-1), eval("-3+2"));
        // + binds tighter than &. So 1 + 1 is 2 first, and then "a" & 2 & 2 joins to "a22".
        assertEquals("a22", eval("\"a\" & 1 + 1 & 2"));
        // The result is TRUE even though 1/0 alone gives ERROR_VALUE, because the left side of ||
        // is already true.
        assertEquals(Boolean.TRUE, eval("1 + 1 = 2 && !(3 < 2) || 1/0"));
        assertEquals(Boolean.TRUE, eval("2.0 == 2 && \"b\" > \"a\" && 3 <> 4"));
        assertEquals(new FArray(new Object[]{Integer.valueOf(2), Integer.valueOf(4)}), eval("[1,2]*2"));
    }

    @Test
    public void unaryPlusGivesTheNumberOfText() throws Exception {
        assertEquals(Integer.valueOf(5), eval("+\"5\""));
    }

    @Test
    public void errorValuesInsteadOfExceptions() throws Exception {
        assertEquals(Primitive.ERROR_VALUE, eval("1/0"));
        assertEquals(Primitive.ERROR_VALUE, eval("\"a\" - 1 + 5"));
        assertEquals(Primitive.ERROR_NAME, eval("NOSUCHFUNCTION(1)"));
        // An unknown function gives ERROR_NAME, but an unknown plain name gives Primitive.NULL.
        assertEquals(Primitive.NULL, eval("unknownName"));
        // Text that can't be parsed throws UtilEvalError instead of returning an error value.
        String[] bad = {"1 +", "(1", "\"open", "A1[B1]", "1 2", "ds1.select(a", "#"};
        for (int i = 0; i < bad.length; i++) {
            try {
                eval(bad[i]);
                fail(bad[i]);
            } catch (UtilEvalError e) {
                // expected
            }
        }
    }

    @Test
    public void parametersAndVariables() throws Exception {
        Calculator c = Calculator.createCalculator();
        Map map = new HashMap();
        map.put("Area", "East");
        map.put("n", Integer.valueOf(4));
        c.pushNameSpace(ParameterMapNameSpace.create(map));
        // Parameter names match ignoring case, so $area finds "Area". ($n + 1) is 5, and & joins
        // the parts to "East/5".
        assertEquals("East/5", c.eval("$area & \"/\" & ($n + 1)"));
        c.set("n", Integer.valueOf(10));
        assertEquals(Integer.valueOf(10), c.eval("n"));
        // Plain names and $ names are separate: set changes n to 10, while $n still reads 4 from
        // the map.
        assertEquals(Integer.valueOf(4), c.eval("$n"));
        // Each ${...} is evaluated as a formula, and the missing parameter renders as nothing.
        assertEquals("East-x", c.renderTpl("${$Area}-${\"x\"}${missing}"));
    }

    @Test
    public void cellReferencesGoToTheNameSpaces() throws Exception {
        Calculator c = Calculator.createCalculator();
        final Map seen = new HashMap();
        c.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object name, Calculator calculator) {
                if (name instanceof ColumnRowRange) {
                    ColumnRowRange range = (ColumnRowRange) name;
                    seen.put(range.toString(), range);
                    // A single cell, which has no end, answers 3, so B2*2 is 6. A range answers
                    // the array [x, y].
                    return range.getTo() == null ? Integer.valueOf(3) : new FArray(new Object[]{"x", "y"});
                }
                if (name instanceof DatasetFunctionCall) {
                    DatasetFunctionCall call = (DatasetFunctionCall) name;
                    // Answers the source, the function name and the argument count, so
                    // ds1.select(name, age > 3) gives "ds1.select2".
                    return call.getSourceName() + "." + call.getFnName() + call.getArguments().length;
                }
                return null;
            }
        });
        assertEquals(Integer.valueOf(6), c.eval("B2*2"));
        assertEquals("x,y", c.eval("JOINARRAY(A1:B3, \",\")"));
        assertEquals("ds1.select2", c.eval("ds1.select(name, age > 3)"));
        c.eval("C2[B2:+1,A1:2;!0]{$A1 > 0;1,-1}");
        // The range is stored under its toString, which drops the spaces of the source text.
        ColumnRowLiteral literal = ((ColumnRowRange) seen.get("C2[B2:+1,A1:2;!0]{$A1>0;1,-1}")).getFrom();
        // ColumnRow.valueOf takes the column, then the row, both zero-based, so C2 is (2, 1).
        assertEquals(ColumnRow.valueOf(2, 1), literal.getTargetColumnRow());
        assertEquals(1, literal.getLeftLocation().getDims()[0].getOp());
        assertEquals(2, literal.getLeftLocation().getDims()[1].getIndex());
        assertEquals("!0", literal.getUpLocation().toString());
        assertEquals("$A1>0", literal.getCondition().toString());
        assertEquals(Integer.valueOf(-1), literal.getEnd().eval(c));
        assertNull(((ColumnRowRange) seen.get("B2")).getFrom().getCondition());
    }

    @Test
    public void relatedCellsAndRewriting() throws Exception {
        assertEquals(Arrays.asList(new ColumnRow[]{ColumnRow.valueOf(0, 0), ColumnRow.valueOf(1, 0),
                        ColumnRow.valueOf(0, 1), ColumnRow.valueOf(1, 1), ColumnRow.valueOf(2, 2)}),
                Arrays.asList(Calculator.relatedColumnRowArray("SUM(A1:B2) + &C3 + A1")));
        try {
            Calculator.relatedColumnRowArray("A1 +");
            fail();
        } catch (ANTLRException e) {
            // expected
        }
        Calculator c = Calculator.createCalculator();
        // Without an ExTool the statement is only reprinted, and the spaces around * are lost.
        assertEquals("SUM(A1:A2)*2", c.exStatement(ColumnRow.valueOf(1, 5), "SUM(A1:A2) * 2"));
        c.setAttribute(ExTool.TAG, new ExTool() {
            public String ex(ColumnRowRange range) {
                return range.getTo() == null ? "B6" : "A1,A2,A3";
            }
        });
        // With the ExTool set, each reference is replaced by its ex text: the range A1:A2 by
        // A1,A2,A3 and the cell B2 by B6.
        assertEquals("SUM(A1,A2,A3)+B6", c.exStatement(ColumnRow.valueOf(1, 5), "SUM(A1:A2)+B2"));
        // Neither the quoted "A1" nor the lowercase a1 counts as a cell reference.
        assertArrayEquals(new Object[0], Calculator.relatedColumnRowArray("\"A1\" & a1"));
    }
}
