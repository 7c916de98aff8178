/*
 * Runs whole sheets through the engine against a Derby PERSON table. database() creates the table
 * fresh for each test under a unique name and registers it as connection se with the global
 * datasource manager. sheet() and formSheet() build the shared layout of expanding data columns
 * with a formula beside them; formSheet() adds an ID column and a submitter that writes rows back.
 * value() unwraps formula results so cells compare as plain values, and people() reads the table
 * back as one string. The tests cover filtered runs, query parameters, write-mode edits, appends,
 * deletes and verifiers, recalculation, cycles, parent groups with a sub-report, and an empty
 * xselect.
 */
package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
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
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.KV;
import com.fr.report.core.SheetUtils;
import com.fr.report.io.TemplateExporter;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.FormReport;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.IntelliDMLConfig;
import com.fr.util.Utils;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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

    /**
     * database() sets this before each test, and people() reads the stored rows through it.
     */
    private JDBCDatabaseConnection db;

    @Before
    public void database() throws Exception {
        // System.nanoTime gives each test's database a distinct name, so a test that writes rows
        // does not change the rows another test reads.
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
        // Formula cells keep the Formula object in the result, so its computed result is taken
        // out; other values are returned as they are.
        return value instanceof Formula ? ((Formula) value).getResult() : value;
    }

    @Test
    public void sheetExpandsDataColumnsWithFormulasBeside() {
        Report result = (Report) sheet(null).execute(new HashMap());
        // A title row plus one row per person: 1 + 3 = 4.
        assertEquals(4, result.getRowCount());
        assertEquals("Ann", value(result, 0, 1));
        assertEquals("Cy", value(result, 0, 3));
        // Row 2 is the second person, age 42, and C2's =B2*2 gives 84.
        assertEquals(84, ((Number) value(result, 2, 2)).intValue());
    }

    @Test
    public void parameterFiltersTheRows() {
        Map parameters = new HashMap();
        parameters.put("min", Integer.valueOf(30));
        Report result = (Report) sheet("AGE > $min").execute(parameters);
        // Only ages 31 and 42 pass AGE > 30, so the rows are the title plus two; the age-42 person
        // is now on row 2.
        assertEquals(3, result.getRowCount());
        assertEquals("Bob", value(result, 0, 2));
    }

    /**
     * The sheet with ID beside NAME and AGE, and a submitter writing ID (key) and AGE back.
     */
    private static WorkSheet formSheet() {
        WorkSheet sheet = sheet(null);
        DSColumn id = new DSColumn("people", TableDataColumn.createColumn("ID"));
        id.setGroupType(DSColumn.GROUP_LIST);
        DefaultCellElement d2 = new DefaultCellElement(3, 1, id);
        d2.getCellExpandAttr().setDirection((byte) 0);
        sheet.addCellElement(d2);
        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("PERSON"));
        // ID alone has its first flag set to true, matching the javadoc's key; NAME and AGE carry
        // false in both flags.
        config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(3, 1), true, false));
        config.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf(0, 1), false, false));
        config.addColumnConfig(new ColumnConfig("AGE", ColumnRow.valueOf(1, 1), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDBName("se");
        submiter.setDmlConfig(config);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmiter(submiter);
        sheet.setReportWriteAttr(writeAttr);
        return sheet;
    }

    private String people() throws Exception {
        Connection con = db.createConnection();
        // Rows come ordered by id, each printed as id, name and age run together, with spaces
        // between rows.
        ResultSet rs = con.createStatement().executeQuery("select id, name, age from person order by id");
        StringBuffer sb = new StringBuffer();
        while (rs.next()) {
            sb.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getInt(3)).append(' ');
        }
        con.close();
        return sb.toString().trim();
    }

    @Test
    public void dataSetParametersAreBoundIntoTheQuery() throws Exception {
        DBTableData byName = new DBTableData(new NameDatabaseConnection("se"), "select * from person where name = '${who}'");
        // The quoted value is bound as one literal. It matches no name, so the query returns 0
        // rows rather than every row.
        byName.setParameters(new Parameter[]{new Parameter("who", "Cy' or '1'='1")});
        assertEquals(0, byName.getRowCount());
        byName.getParameters()[0].setValue("Cy");
        // release is called before the second count, and that count then reflects the new value
        // Cy.
        byName.release();
        assertEquals(1, byName.getRowCount());
        DBTableData clause = new DBTableData(new NameDatabaseConnection("se"), "select * from person ${where}");
        clause.setParameters(new Parameter[]{new Parameter("where",
                new SQLQueryUnitProcessor.Clause("WHERE age < ?", new Object[]{Integer.valueOf(40)}))});
        assertEquals(2, clause.getRowCount());

        WorkSheet sheet = sheet(null);
        DBTableData older = new DBTableData(new NameDatabaseConnection("se"), "select * from person where age > ${min} order by id");
        // The run's map gives min 40, which overrides the default =0, so only the age-42 person
        // remains: the title plus one row, 2.
        older.setParameters(new Parameter[]{new Parameter("min", new Formula("=0"))});
        sheet.putTableData("people", older);
        Map parameters = new HashMap();
        parameters.put("min", Integer.valueOf(40));
        Report result = (Report) sheet.execute(parameters);
        assertEquals(2, result.getRowCount());
        assertEquals("Bob", value(result, 0, 1));
    }

    @Test
    public void writeModeSubmitsChangedRowBack() throws Exception {
        WorkBook form = (WorkBook) new WorkBook(formSheet()).execute4Write(new HashMap());
        // Column 1, row 2 is the AGE cell of the person with ID 2. Both submit's return of 1 and
        // the read-back confirm the change to 43.
        form.getReport(0).setCellValue(1, 2, Integer.valueOf(43));
        assertEquals(1, form.submit());
        assertEquals("1Ann31 2Bob43 3Cy23", people());
    }

    @Test
    public void writeModeAppendsAndDeletesRows() throws Exception {
        WorkBook book = (WorkBook) new WorkBook(formSheet()).execute4Write(new HashMap());
        Report form = book.getReport(0);
        // A row deleted before another is appended stays deleted (and hidden).
        ((FormReport) form).simpleDeleteData(ColumnRow.valueOf(0, 1));
        // The position returned is the first appended widget cell's; these cells have none.
        ((FormReport) form).simpleAppendData(ColumnRow.valueOf(0, 3), false, 1);
        // The three people, the title and the appended row make 5 rows; the deleted row 1 is kept
        // but has height 0.
        assertEquals(5, form.getRowCount());
        assertEquals(0, form.getRowHeight(1));
        // Row 4 is the appended row, and setting ID 4 gives the new record its key value.
        form.setCellValue(3, 4, Integer.valueOf(4));
        form.setCellValue(0, 4, "Dan");
        form.setCellValue(1, 4, Integer.valueOf(50));
        book.submit();
        // ID 1 is gone, IDs 2 and 3 are unchanged, and the appended record has been inserted.
        assertEquals("2Bob42 3Cy23 4Dan50", people());
    }

    @Test
    public void recalculateAndCycle() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, Integer.valueOf(2)));
        sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=A1*3")));
        // Each recalculate gets a freshly prepared calculator, including after A1 changes: 2 * 3 =
        // 6, then 5 * 3 = 15.
        Calculator c = sheet.prepare4Recalculate(new HashMap());
        sheet.recalculate(c);
        assertEquals(Integer.valueOf(6), value(sheet, 1, 0));
        sheet.setCellValue(0, 0, Integer.valueOf(5));
        sheet.recalculate(sheet.prepare4Recalculate(new HashMap()));
        assertEquals(Integer.valueOf(15), value(sheet, 1, 0));

        // With A1 = B1 and B1 = A1*3 the two cells refer to each other, so recalculate throws
        // DeathCycleException.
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
        // A1 and B1 form a cycle and get no value, while C1, outside the cycle, still computes 2.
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
        // Entries follow B2's expanded rows, and type 0 is the passing type the test expects.
        assertEquals(0, ((FormReport) form).checkValueVerifiers()[0].getType());
        form.setCellValue(1, 3, Integer.valueOf(-1));
        ValueVerifier[] checked = ((FormReport) form).checkValueVerifiers();
        assertEquals(0, checked[1].getType());
        // Row 3 (B4) now holds -1, so the third entry has type 1 and carries the formula rewritten
        // for B4.
        assertEquals(1, checked[2].getType());
        assertEquals("=B4>0", checked[2].getFormula().getContent());
    }

    /**
     * A2 groups DEPT (sorted down), B2 lists NAME with A2 as its default left parent, C2 holds a
     * sub-report (a template of the env) run with the parameter n = B2.
     */
    @Test
    public void groupsLeftParentsAndSubReport() throws Exception {
        // A separate Derby database for staff, with depts A, B, A and names x, y, z.
        JDBCDatabaseConnection staff = Derby.connection("se_staff" + System.nanoTime(), "create table staff(dept varchar(5), name varchar(5))",
                "insert into staff values ('A', 'x'), ('B', 'y'), ('A', 'z')");
        File webInf = Files.createTempDirectory("WEB-INF").toFile();
        File cpt = new File(webInf, "reportlets/sub.cpt");
        Utils.mkfile(cpt);
        WorkSheet sub = new WorkSheet();
        sub.addCellElement(new DefaultCellElement(0, 0, new Formula("=\"sub of \" & $n")));
        FileOutputStream out = new FileOutputStream(cpt);
        new TemplateExporter().export(out, new WorkBook(sub));
        out.close();
        Env old = FRContext.getCurrentEnv();
        // The current env is swapped for a local one rooted at the temp WEB-INF, where
        // reportlets/sub.cpt was exported. finally restores the old env and deletes the directory.
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
        FRContext.getDatasourceManager().putConnection("staff", staff);
        try {
            WorkSheet sheet = new WorkSheet();
            sheet.putTableData("staff", new DBTableData(new NameDatabaseConnection("staff"), "select * from staff"));
            DSColumn dept = new DSColumn("staff", TableDataColumn.createColumn("DEPT"));
            dept.setSort(DSColumn.SORT_DESC, null);
            DefaultCellElement a2 = new DefaultCellElement(0, 1, dept);
            a2.getCellExpandAttr().setDirection((byte) 0);
            sheet.addCellElement(a2);
            DSColumn name = new DSColumn("staff", TableDataColumn.createColumn("NAME"));
            name.setGroupType(DSColumn.GROUP_LIST);
            DefaultCellElement b2 = new DefaultCellElement(1, 1, name);
            b2.getCellExpandAttr().setDirection((byte) 0);
            sheet.addCellElement(b2);
            SubReport subReport = new SubReport("sub.cpt");
            subReport.setParameterKVS(new KV[]{new KV("n", new Formula("=B2"))});
            sheet.addCellElement(new DefaultCellElement(2, 1, subReport));
            // This runs after all cells are placed: B2 gets A2 as its left parent, and C2 gets B2,
            // the nearest top-to-bottom cell to its left.
            SheetUtils.calculateDefaultParent(sheet);

            Report result = (Report) sheet.execute(new HashMap());
            assertEquals("B", value(result, 0, 1));
            assertEquals("y", value(result, 1, 1));
            // Sorting dept descending puts B first on row 1 with y. A follows from row 2, with its
            // names x and z on rows 2 and 3.
            assertEquals("A", value(result, 0, 2));
            assertEquals("z", value(result, 1, 3));
            // The sub-report cell beside z on row 3 holds a workbook run with n = z.
            Report subResult = ((WorkBook) ((SubReport) value(result, 2, 3)).getReport()).getReport(0);
            assertEquals("sub of z", value(subResult, 0, 0));
        } finally {
            FRContext.setCurrentEnv(old);
            Utils.deleteFile(webInf);
        }
    }

    /**
     * An xselect whose filter keeps no row leaves no row behind for the formulas after it.
     */
    @Test
    public void emptyXselectLeavesNoRowBehind() {
        WorkSheet sheet = new WorkSheet();
        sheet.putTableData("people", new DBTableData(new NameDatabaseConnection("se"), "select * from person order by id"));
        sheet.addCellElement(new DefaultCellElement(0, 0, new Formula("=people.xselect(NAME, AGE > 100)")));
        sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=AGE")));
        // No row has AGE > 100, so =AGE in B1 finds no current row and gives Primitive.NULL.
        assertEquals(Primitive.NULL, value((Report) sheet.execute(new HashMap()), 1, 0));
    }
}
