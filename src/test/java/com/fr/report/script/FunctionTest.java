/*
 * Each test checks one function's results, including the error values it returns for bad arguments
 * instead of throwing.
 */
package com.fr.report.script;

import com.fr.report.script.core.FArray;
import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/**
 * The built-in functions, each called through Calculator.eval as a formula calls it.
 */
public class FunctionTest {

    private static Object eval(String formula) throws Exception {
        return Calculator.createCalculator().eval(formula);
    }

    @Test
    public void enmoney() throws Exception {
        assertEquals("ONE HUNDRED TWENTY THREE AND CENTS FORTY FIVE", eval("ENMONEY(123.45)"));
        // A whole amount has no cents part, and the text keeps a trailing space.
        assertEquals("ONE HUNDRED ", eval("ENMONEY(100)"));
    }

    @Test
    public void ifFunction() throws Exception {
        assertEquals(Integer.valueOf(2), eval("IF(1<2, 2, 8)"));
        // Function names ignore case. The text "false" counts as false, so the third argument is
        // chosen.
        assertEquals("second", eval("if(\"false\", \"first\", \"second\")"));
        // IF with only two arguments gives ERROR_NAME rather than a result.
        assertEquals(Primitive.ERROR_NAME, eval("IF(true, 1)"));
    }

    @Test
    public void indexof() throws Exception {
        // Positions start at 0: position 2 is "c", and position 3 is past the end of "abc".
        assertEquals(Character.valueOf('c'), eval("INDEXOF(\"abc\", 2)"));
        assertEquals(Primitive.ERROR_VALUE, eval("INDEXOF(\"abc\", 3)"));
    }

    @Test
    public void isnull() throws Exception {
        assertEquals(Boolean.TRUE, eval("ISNULL($missing)"));
        assertEquals(Boolean.FALSE, eval("ISNULL($missing, 0)"));
    }

    @Test
    public void joinarray() throws Exception {
        assertEquals("1-b-true", eval("JOINARRAY([1, \"b\", true], \"-\")"));
    }

    @Test
    public void maparray() throws Exception {
        assertEquals(new FArray(new Object[]{Boolean.FALSE, Boolean.TRUE, Boolean.FALSE}),
                eval("MAPARRAY([3, 4, 3], \"item != 3\")"));
        // Each item is bound to item, and its position, counted from 1, is bound to index, so
        // "index & item" gives "1a" and "2b".
        assertEquals(new FArray(new Object[]{"1a", "2b"}), eval("MAPARRAY([\"a\", \"b\"], \"index & item\")"));
    }

    @Test
    public void month() throws Exception {
        Calculator c = Calculator.createCalculator();
        // The date is stored under the name with its $, so $date in the formula finds it.
        // Calendar.MARCH is 2, but MONTH answers 3.
        c.set("$date", new GregorianCalendar(2009, Calendar.MARCH, 4).getTime());
        assertEquals(Integer.valueOf(3), c.eval("MONTH($date)"));
        assertEquals(Integer.valueOf(12), eval("MONTH(\"2008-12-31\")"));
        // Text that parses as a date gives its month, and text that doesn't parse gives
        // ERROR_VALUE.
        assertEquals(Primitive.ERROR_VALUE, eval("MONTH(\"no date\")"));
    }

    @Test
    public void startwith() throws Exception {
        assertEquals(Boolean.TRUE, eval("STARTWITH(\"report\", \"rep\")"));
        // The prefix must match in case.
        assertEquals(Boolean.FALSE, eval("STARTWITH(\"report\", \"Rep\")"));
    }
}
