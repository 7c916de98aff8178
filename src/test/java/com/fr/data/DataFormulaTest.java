package com.fr.data;

import com.fr.base.FRContext;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The formula functions that read a database: SQL, FIELDS, FIELDARRAY and RECORDS.
 */
public class DataFormulaTest {

    @BeforeClass
    public static void connection() throws Exception {
        FRContext.getDatasourceManager().putConnection("base", Derby.people("formula"));
    }

    private static Object eval(String formula) throws Exception {
        return Calculator.createCalculator().eval(formula);
    }

    private static FArray array(Object... items) {
        return new FArray(items);
    }

    @Test
    public void sql() throws Exception {
        assertEquals("Bob", eval("SQL(\"base\", \"select * from person order by id\", 2, 2)"));
        assertEquals(array("Ann", "Bob", "Cy"), eval("SQL(\"base\", \"select name from person order by id\", 1)"));
        assertEquals(Primitive.NULL, eval("SQL(\"base\", \"select name from person where age > 99\", 1)"));
    }

    @Test
    public void fields() throws Exception {
        assertEquals(array("ID", "NAME", "AGE"), eval("FIELDS(\"base\", \"person\")"));
        assertEquals(array("ID", "NAME", "AGE"), eval("FIELDARRAY(\"person\", \"base\")"));
        assertEquals(Primitive.NULL, eval("FIELDS(\"nobase\", \"person\")"));
    }

    @Test
    public void records() throws Exception {
        assertEquals(array(31, 42, 23), eval("RECORDS(\"base\", \"person\", \"age\")"));
        assertEquals("Bob", eval("RECORDS(\"base\", \"person\", 2, 2)"));
        assertEquals(Primitive.NULL, eval("RECORDS(\"base\", \"nobody\", \"age\")"));
    }
}
