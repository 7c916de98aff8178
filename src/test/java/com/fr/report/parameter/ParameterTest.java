/*
 * Checks two things. The first is the default parameter form built from a workbook's parameters.
 * The second is a CustomParameterProcessor that adds derived values to a parameter map: an SQL
 * WHERE clause with bound values, and a formula's result.
 */
package com.fr.report.parameter;

import com.fr.report.CellElement;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.processor.FormulaUnitProcessor;
import com.fr.report.parameter.processor.SQLQueryCondition;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParameterTest {

    @Test
    public void defaultParameterFormHasLabelEditorPairsAndQueryButton() {
        WorkBook book = new WorkBook(new WorkSheet());
        ReportParameterAttr attr = new ReportParameterAttr();
        attr.addParameter(new Parameter("area", "East"));
        // This differs from "area" only in case. The second label is "year:" at column 2, so this
        // name gets no label–editor pair of its own.
        attr.addParameter(new Parameter("AREA", "West"));
        attr.addParameter(new Parameter("year", Integer.valueOf(2009)));
        book.setReportParameterAttr(attr);
        WorkSheet form = CustomParameterUI.createDefaultParameterForm(book, new HashMap(), new HashMap());
        // getCellValue takes the column first, then the row. Labels and editors alternate along
        // row 1, with the label at column 0 and its TextEditor at column 1.
        assertEquals("area:", form.getCellValue(0, 1));
        assertTrue(form.getCellElement(1, 1).getWidget() instanceof TextEditor);
        assertEquals("year:", form.getCellValue(2, 1));
        boolean button = false;
        // The button's cell is not fixed, so every cell is scanned for a FormSubmitButton.
        for (java.util.Iterator it = form.cellIterator(); it.hasNext();) {
            button |= ((CellElement) it.next()).getWidget() instanceof FormSubmitButton;
        }
        assertTrue(button);
    }

    @Test
    public void processorsMakeFormulaAndSQLConditionValues() {
        SQLQueryCondition area = new SQLQueryCondition();
        area.setColumn("area");
        area.setParameterName("area");
        SQLQueryCondition year = new SQLQueryCondition();
        // The second condition is joined with OR and compares with >. The first keeps the
        // defaults, which the expected SQL shows as = with no joiner in front.
        year.setAppend("OR");
        year.setColumn("year");
        year.setOperator(">");
        year.setParameterName("year");
        SQLQueryUnitProcessor sql = new SQLQueryUnitProcessor();
        sql.getConditionList().add(area);
        sql.getConditionList().add(year);
        CustomParameterProcessor processor = new CustomParameterProcessor();
        processor.getUnitProcessorMap().put("where", sql);
        processor.getUnitProcessorMap().put("next", new FormulaUnitProcessor(new Formula("=$year + 1")));

        Map map = new HashMap();
        map.put("area", "O'Neil");
        map.put("year", Integer.valueOf(2009));
        processor.process(map);
        SQLQueryUnitProcessor.Clause where = (SQLQueryUnitProcessor.Clause) map.get("where");
        // Values become ? placeholders and are returned by getValues in condition order, so the
        // quote in O'Neil never enters the SQL text.
        assertEquals("WHERE area = ? OR year > ?", where.getSQL());
        assertArrayEquals(new Object[]{"O'Neil", Integer.valueOf(2009)}, where.getValues());
        // The formula reads $year from the same map: 2009 + 1 = 2010, stored under "next".
        assertEquals(Integer.valueOf(2010), map.get("next"));

        map.remove("area");
        map.remove("year");
        processor.process(map);
        // With both parameters gone, the clause prints as an empty string, not as a bare WHERE.
        assertEquals("", map.get("where").toString());
    }
}
