/*
 * Covers two helpers: clearing stored formula results across a workbook, and finding the last
 * column and row a float element reaches, together with the pixel offset into them.
 */
package com.fr.report.core;

import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import org.junit.Test;

import java.awt.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ReportHelperTest {

    @Test
    public void clearFormulaResult() {
        WorkSheet sheet = new WorkSheet();
        Formula formula = new Formula("=1+1");
        // Setting a result first means the later null can only come from the clear.
        formula.setResult(Integer.valueOf(2));
        sheet.addCellElement(new DefaultCellElement(0, 0, formula));
        ReportHelper.clearFormulaResult(new WorkBook(sheet));
        assertNull(formula.getResult());
    }

    @Test
    public void lastColumnAndRowOfFloatElement() {
        WorkSheet sheet = new WorkSheet();
        FloatElement fe = new FloatElement("x");
        fe.setColumn(1);
        fe.setRow(2);
        fe.setLeftDistance(10);
        fe.setWidth(100);       // columns of 72: ends 38 pixels into column C
        fe.setHeight(10);
        Point[] last = ReportHelper.calculateLastColumnAndRowOfFloatElement(sheet, fe);
        // The element starts 10 pixels into column 1 and is 100 wide. 10 + 100 = 110 passes the
        // 72-wide column 1 and ends 38 pixels into column 2. Its row stays 2, with 10 pixels of
        // height used.
        assertEquals(new Point(2, 2), last[0]);
        assertEquals(new Point(38, 10), last[1]);
    }
}
