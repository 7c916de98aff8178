/*
 * Drives the Report menu's data jobs through their panes. ParameterArrayPane edits parameter
 * lists, ParameterProcessorPane carries a CustomParameterProcessor, TableDataListPane edits data
 * sets and carries a rename across every sheet, and AllTableDataOP edits a workbook's data sets
 * directly. Results are checked after reload, so what the panes write must survive the template
 * format. One test points FRContext at a local env with a Derby connection and restores the
 * earlier env in finally.
 */
package com.fr.design.parameter;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.data.Derby;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.design.data.AllTableDataOP;
import com.fr.design.data.source.TableDataListPane;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.CustomParameterProcessor;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.processor.FormulaUnitProcessor;
import com.fr.report.parameter.processor.SQLQueryCondition;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.report.core.ParameterHelper;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Report menu's parameters, parameter processor and data sets, through their panes as the
 * actions join them, each kept by a save and reload; the data set view's op over a workbook's sheet.
 */
public class ReportDataJobsTest {

    /**
     * Exports the sheet wrapped in a one-sheet WorkBook, imports it again and returns the first
     * report, so each test checks only what the template format keeps.
     */
    private static WorkSheet reload(WorkSheet sheet) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        return (WorkSheet) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray())).getReport(0);
    }

    @Test
    public void parametersAndTheirProcessorAreKept() throws Exception {
        WorkSheet sheet = new WorkSheet();
        ReportParameterAttr attr = new ReportParameterAttr();
        sheet.setReportParameterAttr(attr);
        ParameterArrayPane pane = new ParameterArrayPane();
        pane.populate(new Parameter[]{new Parameter("dept", "Sales"), new Parameter("gone", "x")});
        // update returns the pane's copies, and only the first is put back, so gone leaves the
        // report while the processor still holds a unit for it.
        Parameter[] parameters = pane.update();
        // clearParameters empties attr before the chosen parameter is added, so attr holds only
        // dept.
        attr.clearParameters();
        attr.addParameter(parameters[0]);

        SQLQueryUnitProcessor sql = new SQLQueryUnitProcessor();
        // With query type HAVING and one condition on column dept filled from parameter dept, the
        // condition prints as dept = $dept after the reload.
        sql.setQueryType("HAVING");
        SQLQueryCondition condition = new SQLQueryCondition();
        condition.setColumn("dept");
        condition.setParameterName("dept");
        sql.getConditionList().add(condition);
        CustomParameterProcessor processor = new CustomParameterProcessor();
        processor.getUnitProcessorMap().put("dept", sql);
        processor.getUnitProcessorMap().put("gone", new FormulaUnitProcessor(new Formula("=1")));
        attr.setParameterProcessor(processor);
        // a parameter removed from the report leaves its processor
        ParameterHelper.refreshParameterProcessor(sheet);
        // The processor pane is populated and updated with no edits, so whatever it keeps or drops
        // is saved as it stands.
        ParameterProcessorPane processorPane = new ParameterProcessorPane();
        processorPane.populate(attr);
        processorPane.update(attr);

        ReportParameterAttr read = reload(sheet).getReportParameterAttr();
        assertEquals("dept", read.getParameters()[0].getName());
        assertEquals("Sales", read.getParameters()[0].getValue());
        CustomParameterProcessor readProcessor = (CustomParameterProcessor) read.getParameterProcessor();
        // Only dept's unit is left, because refreshParameterProcessor removed the unit for gone,
        // which is no longer a report parameter.
        assertEquals("[dept]", readProcessor.getUnitProcessorMap().keySet().toString());
        SQLQueryUnitProcessor readSQL = (SQLQueryUnitProcessor) readProcessor.getUnitProcessorMap().get("dept");
        assertEquals("HAVING", readSQL.getQueryType());
        assertEquals("dept = $dept", readSQL.getConditionList().get(0).toString());
    }

    @Test
    public void aRenameInTheDialogLeavesTheTemplatesParameters() {
        Parameter minsal = new Parameter("minsal", "1000");
        ParameterArrayPane pane = new ParameterArrayPane();
        pane.populate(new Parameter[]{minsal, new Parameter("dname", "Sales")});
        ((JControlPane) pane.getComponent(0)).rename(0, "dname");
        // cancelled: the template holds its own, untouched
        assertEquals("minsal", minsal.getName());
        // The rename shows only in the pane's own copies, which update reads back.
        assertEquals("dname", pane.update()[0].getName());
    }

    @Test
    public void dataSetsTakeTheirParametersFromTheQueryAndRun() throws Exception {
        Env previous = FRContext.getCurrentEnv();
        try {
            // The connection is registered under the name people on the env's datasource manager,
            // and the data set below looks it up by that name.
            FRContext.setCurrentEnv(new LocalEnv(null));
            FRContext.getDatasourceManager().putConnection("people", Derby.people("jobs"));
            WorkSheet sheet = new WorkSheet();
            sheet.putTableData("old", new DBTableData(new NameDatabaseConnection("people"),
                    "select NAME from PERSON where AGE > ${min} order by NAME"));
            TableDataListPane pane = new TableDataListPane(false);
            pane.populate(sheet);
            WorkSheet edited = new WorkSheet();
            // Populates from one sheet and updates into a fresh one, so the data set can reach
            // edited only through the pane.
            pane.update(edited);

            DBTableData td = (DBTableData) reload(edited).getTableData("old");
            // The parameter min comes from ${min} in the query text; the data set was created
            // without parameters.
            assertEquals("min", td.getParameters()[0].getName());
            td.getParameters()[0].setValue(new Integer(30));
            // previewTableData runs the query with min set to 30 and a limit of 10 rows, and two
            // rows pass the age filter.
            TableData preview = FRContext.getCurrentEnv().previewTableData(td, new java.util.HashMap(), 10);
            assertEquals(2, preview.getRowCount());
        } finally {
            FRContext.setCurrentEnv(previous);
        }
    }

    @Test
    public void aDataSetRenameReachesEverySheetOfTheWorkbook() {
        WorkSheet first = new WorkSheet();
        WorkSheet second = new WorkSheet();
        first.addCellElement(new DefaultCellElement(0, 0, new DSColumn("st", TableDataColumn.createColumn("DEPT"))));
        second.addCellElement(new DefaultCellElement(0, 0, new DSColumn("st", TableDataColumn.createColumn("NAME"))));
        WorkBook book = new WorkBook(first);
        book.addReport(second);
        // The single data set is held by the workbook, and the columns on both sheets refer to it
        // as st.
        book.putTableData("st", new DBTableData());
        TableDataListPane pane = new TableDataListPane(false);
        pane.populate(first);
        ((JControlPane) pane.getComponent(0)).rename(0, "staff");
        pane.update(first);

        assertEquals("staff", book.getTableDataNameIterator().next());
        assertEquals("staff", ((DSColumn) first.getCellValue(0, 0)).getDSName());
        assertEquals("staff", ((DSColumn) second.getCellValue(0, 0)).getDSName());
    }

    @Test
    public void theDataSetViewsOpEditsTheWorkbooksDataSets() {
        WorkSheet sheet = new WorkSheet();
        WorkBook book = new WorkBook(sheet);
        // The op is built over the sheet, but its put, rename and remove land on the workbook that
        // holds the sheet, as the name iterator below shows.
        AllTableDataOP op = new AllTableDataOP(sheet);
        TableData td = new DBTableData();
        op.putTableDataAction("a", td);
        op.putTableDataAction("gone", new DBTableData());
        // renameTableDataAction returns true when the rename is done.
        assertTrue(op.renameTableDataAction("a", "b"));
        op.removeTableDataAction("gone");
        // assertSame shows that the renamed entry is the very object put under a, not a copy.
        assertSame(td, op.init().get("b"));
        assertEquals("b", book.getTableDataNameIterator().next());
        assertFalse(op.init().containsKey("gone"));
    }
}
