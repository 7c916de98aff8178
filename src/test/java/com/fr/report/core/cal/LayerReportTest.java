/*
 * Runs LayerReport, which expands a sheet record by record over StaffData, and checks both which
 * sheets it accepts and what it produces. The first test shows that a grouping data column makes
 * the sheet unusable until it is set to list each record, then runs the sheet with min 30. The
 * second test checks that a formula cell below the layer still aggregates every record when a
 * layer cell refers to it.
 */
package com.fr.report.core.cal;

import com.fr.data.condition.FormulaCondition;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.StaffData;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A layer sheet: a title row, a row per record (filtered by a parameter) with a formula beside
 * the data column, and a total under them.
 */
public class LayerReportTest {

    @Test
    public void rowPerRecord() {
        WorkSheet sheet = new WorkSheet();
        sheet.putTableData("staff", new StaffData());
        sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
        DSColumn name = new DSColumn("staff", TableDataColumn.createColumn("name"));
        name.setCondition(new FormulaCondition(new Formula("age > $min")));
        DefaultCellElement a2 = new DefaultCellElement(0, 1, name);
        a2.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(a2);
        DSColumn age = new DSColumn("staff", TableDataColumn.createColumn("age"));
        age.setGroupType(DSColumn.GROUP_LIST);
        DefaultCellElement b2 = new DefaultCellElement(1, 1, age);
        b2.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(b2);
        sheet.addCellElement(new DefaultCellElement(2, 1, new Formula("=B2 * 2")));
        sheet.addCellElement(new DefaultCellElement(1, 2, new Formula("=JOINARRAY(B2, \",\")")));
        assertFalse(LayerReport.isLayerReportUsable(sheet)); // A2 groups equal names
        name.setGroupType(DSColumn.GROUP_LIST);
        assertTrue(LayerReport.isLayerReportUsable(sheet));

        Map parameters = new HashMap();
        parameters.put("min", Integer.valueOf(30));
        LayerReport result = new LayerReport(sheet, parameters);
        // Age over 30 keeps three records (31, 42, 50), so the rows are the title, three record
        // rows and the total: 5.
        assertEquals(5, result.getRowCount());
        assertEquals("Bob", result.getCellValue(0, 2));
        // Row 2 holds the second kept record, age 42, and C2's =B2 * 2 gives 84 there.
        assertEquals(84, ((Number) result.getCellValue(2, 2)).intValue());
        // The total cell B3 lands on row 4 and joins the ages of all kept records.
        assertEquals("31,42,50", result.getCellValue(1, 4));
        // Each result row's template row: the title is 0, the three record rows come from template
        // row 1, and the total comes from row 2.
        assertArrayEquals(new int[]{0, 1, 1, 1, 2}, result.get_row_oi_int_list());
    }

    /**
     * A cell under the layer that joins all records keeps them all when a layer cell uses it.
     */
    @Test
    public void cellUnderTheLayerUsedInTheLayerSeesAllRecords() {
        WorkSheet sheet = new WorkSheet();
        sheet.putTableData("staff", new StaffData());
        DSColumn age = new DSColumn("staff", TableDataColumn.createColumn("age"));
        age.setGroupType(DSColumn.GROUP_LIST);
        DefaultCellElement a1 = new DefaultCellElement(0, 0, age);
        a1.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(a1);
        sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=A2")));
        sheet.addCellElement(new DefaultCellElement(0, 1, new Formula("=JOINARRAY(A1, \",\")")));
        LayerReport result = new LayerReport(sheet, new HashMap());
        // The five records fill rows 0 to 4, so A2's join lands on row 5. It holds all five ages
        // in data order, even though B1 on every record row refers to it.
        assertEquals("31,42,23,50,28", result.getCellValue(0, 5));
    }
}
