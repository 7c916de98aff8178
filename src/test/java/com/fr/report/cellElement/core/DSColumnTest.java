/*
 * Calls the data column's filter, group, sort and select step directly on the five-row StaffData,
 * passing the column index and the candidate row indexes. First the dept column keeps rows with
 * age over 25, groups equal depts and sorts the groups descending. Then the name column lists each
 * row on its own, sorts ascending by the age formula and keeps the top two.
 */
package com.fr.report.cellElement.core;

import com.fr.base.core.list.IntList;
import com.fr.data.condition.FormulaCondition;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.script.Calculator;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A data column filters, groups, sorts and selects the rows of a data set.
 */
public class DSColumnTest {

    @Test
    public void filterGroupSortSelect() {
        StaffData staff = new StaffData();
        DSColumn dept = new DSColumn("staff", TableDataColumn.createColumn("dept"));
        dept.setCondition(new FormulaCondition(new Formula("age > 25")));
        dept.setSort(DSColumn.SORT_DESC, null);
        Group[] groups = dept.dealwith_condition_group_sort_select_result(staff, 0, IntList.range(5), Calculator.createCalculator());
        // Age over 25 drops row 2 (dept A, age 23). Depts C, B and A remain: B holds rows 1 and 3,
        // and A holds only row 0.
        assertEquals(3, groups.length);
        assertEquals("C", groups[0].getValue());
        assertEquals("B", groups[1].getValue());
        assertArrayEquals(new int[]{1, 3}, groups[1].getArray());
        assertArrayEquals(new int[]{0}, groups[2].getArray());

        // Every row alone, the youngest first (sorted by a formula of the row), the first two.
        DSColumn name = new DSColumn("staff", TableDataColumn.createColumn("name"));
        name.setGroupType(DSColumn.GROUP_LIST);
        name.setSort(DSColumn.SORT_ASC, "age");
        name.setSelect(DSColumn.SELECT_TOP, 2, null);
        groups = name.dealwith_condition_group_sort_select_result(staff, 1, new int[]{0, 1, 2, 3, 4}, Calculator.createCalculator());
        assertEquals(2, groups.length);
        // Ascending by age over all five rows gives 23 first, then 28; SELECT_TOP 2 stops there.
        assertEquals("Cy", groups[0].getValue());
        assertEquals("Eve", groups[1].getValue());
    }
}
