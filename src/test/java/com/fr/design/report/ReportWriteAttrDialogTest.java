/*
 * Checks how ReportWriteAttrDialog turns a submitter column's text into a value and back: cell
 * references, formulas and plain text.
 */
package com.fr.design.report;

import com.fr.base.ColumnRow;
import com.fr.report.cellElement.Formula;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * How the write attributes dialog reads the value of a submitter's column.
 */
public class ReportWriteAttrDialogTest {

    @Test
    public void columnValues() {
        // Surrounding spaces and lower case are accepted. Column B gives index 1 and row 3 gives
        // index 2.
        assertEquals(ColumnRow.valueOf(1, 2), ReportWriteAttrDialog.parseValue(" b3 "));
        assertEquals("B3", ReportWriteAttrDialog.valueText(ReportWriteAttrDialog.parseValue("B3")));
        assertEquals("=SUM(A1)", ((Formula) ReportWriteAttrDialog.parseValue("=SUM(A1)")).getContent());
        assertEquals("Sales", ReportWriteAttrDialog.parseValue("Sales"));
        // Rows in the text count from 1, so A0 is not read as a cell and comes back as the same
        // string.
        assertEquals("A0", ReportWriteAttrDialog.parseValue("A0"));
    }
}
