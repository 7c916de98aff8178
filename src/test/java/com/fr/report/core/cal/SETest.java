package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.Derby;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.FormReport;
import com.fr.report.script.Calculator;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.IntelliDMLConfig;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Sheets run by the engine over the Derby table PERSON(ID, NAME, AGE): Ann 31, Bob 42, Cy 23.
 */
public class SETest {

    private JDBCDatabaseConnection db;

    @Before
    public void database() throws Exception {
        db = Derby.people("se" + System.nanoTime());
        FRContext.getDatasourceManager().putConnection("se", db);
    }

    /**
     * A2: names down, B2: ages beside them, C2: =B2*2; optionally filtered by age > $min.
     */
    private static WorkSheet sheet(String condition) {
        WorkSheet sheet = new WorkSheet();
        sheet.putTableData("people", new DBTableData(new NameDatabaseConnection("se"), "select * from person order by id"));
        sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
        DSColumn name = new DSColumn("people", TableDataColumn.createColumn("NAME"));
        name.setGroupType(DSColumn.GROUP_LIST);
        if (condition != null) {
            name.setCondition(new FormulaCondition(new Formula(condition)));
        }
        DefaultCellElement a2 = new DefaultCellElement(0, 1, name);
        a2.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(a2);
        DSColumn age = new DSColumn("people", TableDataColumn.createColumn("AGE"));
        age.setGroupType(DSColumn.GROUP_LIST);
        DefaultCellElement b2 = new DefaultCellElement(1, 1, age);
        b2.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(b2);
        sheet.addCellElement(new DefaultCellElement(2, 1, new Formula("=B2*2")));
        return sheet;
    }

    private static Object value(Report report, int col, int row) {
        Object value = report.getCellValue(col, row);
        return value instanceof Formula ? ((Formula) value).getResult() : value;
    }

    @Test
    public void sheetExpandsDataColumnsWithFormulasBeside() {
        Report result = (Report) sheet(null).execute(new HashMap());
        assertEquals(4, result.getRowCount());
        assertEquals("Ann", value(result, 0, 1));
        assertEquals("Cy", value(result, 0, 3));
        assertEquals(84, ((Number) value(result, 2, 2)).intValue());
    }

    @Test
    public void parameterFiltersTheRows() {
        Map parameters = new HashMap();
        parameters.put("min", Integer.valueOf(30));
        Report result = (Report) sheet("AGE > $min").execute(parameters);
        assertEquals(3, result.getRowCount());
        assertEquals("Bob", value(result, 0, 2));
    }

    @Test
    public void writeModeSubmitsChangedRowBack() throws Exception {
        WorkSheet sheet = sheet(null);
        DSColumn id = new DSColumn("people", TableDataColumn.createColumn("ID"));
        id.setGroupType(DSColumn.GROUP_LIST);
        DefaultCellElement d2 = new DefaultCellElement(3, 1, id);
        d2.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(d2);
        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("PERSON"));
        config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(3, 1), true, false));
        config.addColumnConfig(new ColumnConfig("AGE", ColumnRow.valueOf(1, 1), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDBName("se");
        submiter.setDmlConfig(config);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmiter(submiter);
        sheet.setReportWriteAttr(writeAttr);

        WorkBook form = (WorkBook) new WorkBook(sheet).execute4Write(new HashMap());
        form.getReport(0).setCellValue(1, 2, Integer.valueOf(43));
        assertEquals(1, form.submit());
        Connection con = db.createConnection();
        ResultSet rs = con.createStatement().executeQuery("select age from person where id = 2");
        rs.next();
        assertEquals(43, rs.getInt(1));
        con.close();
    }

    @Test
    public void recalculateAndCycle() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, Integer.valueOf(2)));
        sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=A1*3")));
        Calculator c = sheet.prepare4Recalculate(new HashMap());
        sheet.recalculate(c);
        assertEquals(Integer.valueOf(6), value(sheet, 1, 0));
        sheet.setCellValue(0, 0, Integer.valueOf(5));
        sheet.recalculate(sheet.prepare4Recalculate(new HashMap()));
        assertEquals(Integer.valueOf(15), value(sheet, 1, 0));

        sheet.setCellValue(0, 0, new Formula("=B1"));
        try {
            sheet.recalculate(sheet.prepare4Recalculate(new HashMap()));
            fail();
        } catch (DeathCycleException e) {
            // expected
        }
    }

    /**
     * The engine stops the cycle with a DeathCycleException, which it logs: the cells get no value.
     */
    @Test(timeout = 20000)
    public void runOfFormulaCycleEnds() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, new Formula("=B1+1")));
        sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=A1+1")));
        sheet.addCellElement(new DefaultCellElement(2, 0, new Formula("=1+1")));
        Report result = (Report) sheet.execute(new HashMap());
        assertEquals(null, value(result, 1, 0));
        assertEquals(Integer.valueOf(2), value(result, 2, 0));
    }

    @Test
    public void writeModeChecksValueVerifiers() {
        WorkSheet sheet = sheet(null);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addValueVerifier(new ValueVerifier(new Formula("=B2 > 0"), "age must be positive"));
        sheet.setReportWriteAttr(writeAttr);
        Report form = (Report) sheet.execute4Write(new HashMap());
        assertEquals(0, ((FormReport) form).checkValueVerifiers()[0].getType());
        form.setCellValue(1, 3, Integer.valueOf(-1));
        ValueVerifier[] checked = ((FormReport) form).checkValueVerifiers();
        assertEquals(0, checked[1].getType());
        assertEquals(1, checked[2].getType());
        assertEquals("=B4>0", checked[2].getFormula().getContent());
    }
}
