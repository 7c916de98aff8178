/*
 * Drives the grouping and cross report wizards page by page over the example database. A data set
 * page registers a query, the field pages read that query's fields, and the user's picks are made
 * by selecting items in each page's JLists. Each page's update writes its choices into the wizard
 * report object. The generated report is then wrapped in a WorkBook, executed and flattened to
 * text, so a single string checks every cell. The class setup swaps FRContext's current env and
 * builds the example database once, and restore puts the earlier env back.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.dav.Env;
import com.fr.base.FRContext;
import com.fr.base.dav.LocalEnv;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.semantic.CrossWizardRpt;
import com.fr.report.semantic.GroupWizardRpt;
import com.fr.web.ReportServlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The report wizards' pages, as the wizard dialog leads through them, over the example env's
 * database (the rows that the server's tests do not write): the report they build runs with the
 * data set's values.
 */
public class ReportWizardPagesTest {

    /**
     * The env in place before the class ran; restore puts it back so later test classes see their
     * own env.
     */
    private static Env previous;

    @BeforeClass
    public static void exampleEnv() throws Exception {
        previous = FRContext.getCurrentEnv();
        FRContext.setCurrentEnv(new LocalEnv("examples/WebReport/WEB-INF"));
        // Builds the example database from its SQL script; the queries below select from its staff
        // table.
        ReportServlet.makeExampleDatabase(new File("examples/WebReport/WEB-INF/resources/example.sql"));
    }

    @AfterClass
    public static void restore() {
        FRContext.setCurrentEnv(previous);
    }

    /**
     * Selects the values in the pane's list of the index, as a user does.
     */
    private static void choose(Container pane, int index, String[] values) {
        // The index counts JLists in depth-first component order, so it is a position among all
        // lists in the pane, not among its direct children.
        JList list = (JList) all(pane, JList.class, new ArrayList()).get(index);
        List chosen = Arrays.asList(values);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Items not in values are left alone, and addSelectionInterval adds to any selection
            // already present rather than replacing it.
            if (chosen.contains(list.getModel().getElementAt(i))) {
                list.addSelectionInterval(i, i);
            }
        }
    }

    /**
     * Collects components of the given kind depth first; a matching container is added but not
     * searched further, so matches nested inside it are skipped.
     */
    private static List all(Container container, Class kind, List found) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (kind.isInstance(container.getComponent(i))) {
                found.add(container.getComponent(i));
            } else if (container.getComponent(i) instanceof Container) {
                all((Container) container.getComponent(i), kind, found);
            }
        }
        return found;
    }

    /**
     * Runs the workbook with no parameters and joins the cells of its first report: a bar between
     * columns, a slash between rows, a formula cell as its result and an empty cell as nothing;
     * two rows of two cells give a|b/c|d.
     */
    private static String rows(WorkBook book) {
        Report report = ((WorkBook) book.execute(new HashMap())).getReport(0);
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < report.getRowCount(); r++) {
            for (int c = 0; c < report.getColumnCount(); c++) {
                Object v = report.getCellValue(c, r);
                sb.append(c > 0 ? "|" : r > 0 ? "/" : "").append(v instanceof Formula ? ((Formula) v).getResult() : v == null ? "" : v);
            }
        }
        return sb.toString();
    }

    @Test
    public void groupingWizardBuildsAGroupedReportOverANewDataSet() {
        GroupWizardRpt rpt = new GroupWizardRpt();
        TableDataWizardPane tableDataPane = new TableDataWizardPane();
        tableDataPane.populate(rpt);
        ((JTextField) all(tableDataPane, JTextField.class, new ArrayList()).get(0)).setText("staff");
        ((JTextArea) all(tableDataPane, JTextArea.class, new ArrayList()).get(0)).setText("select * from staff where id in (1, 2, 4, 5) order by dept, id");
        // addTableData moves the typed name and query into the pane's list before update copies
        // them into rpt; without it rpt has no data set for the field pages to read.
        tableDataPane.addTableData();
        tableDataPane.update(rpt);

        // The pages run in wizard order with back step i, and each row of choices picks from that
        // page's first list: the fields to show, then the grouping field, then the field to sum.
        ReportWizardPane[] pages = {new GroupFieldWizardPane(), new SetGroupFieldWizardPane(), new GroupSummaryWizardPane()};
        String[][] choices = {{"DEPT", "NAME", "SALARY"}, {"DEPT"}, {"SALARY"}};
        for (int i = 0; i < pages.length; i++) {
            pages[i].setBackStep(i);
            pages[i].populate(rpt);
            choose(pages[i], 0, choices[i]);
            pages[i].update(rpt);
        }
        // Rows within each department keep the query's order by dept, id, and each group ends with
        // a Summary row holding its salary total, for example 5100 + 6300 = 11400 and 4200 + 3600
        // = 7800.
        assertEquals("DEPT|NAME|SALARY/Research|Bob|5100/Research|Dora|6300/Summary||11400/Sales|Ann|4200/Sales|Eve|3600/Summary||7800",
                rows(WorkBook.createWorkBook(rpt.generateReport())));
    }

    @Test
    public void crossFieldPageChoosesTheDataSetWhenItIsTheFirst() {
        CrossWizardRpt rpt = new CrossWizardRpt();
        rpt.putTableData("staff", new DBTableData(new NameDatabaseConnection("example"), "select * from staff where id in (1, 2, 4, 5) order by id"));
        CrossFieldWizardPane pane = new CrossFieldWizardPane();
        // Back step -1 puts no data set page before this one, and the assertion below expects
        // update to set rpt's data set name to the only one put, staff.
        pane.setBackStep(-1);
        pane.populate(rpt);
        // The first list gives the row field and the second the column field; the second combo box
        // names the field shown in the cross cells.
        choose(pane, 0, new String[]{"DEPT"});
        choose(pane, 1, new String[]{"NAME"});
        ((JComboBox) all(pane, JComboBox.class, new ArrayList()).get(1)).setSelectedItem("SALARY");
        pane.update(rpt);
        assertEquals("staff", rpt.getTableDataName());
        // The header row lists the names across, and each department row has a salary only under
        // its own people, with empty cells elsewhere, as in Sales|4200|||3600.
        assertEquals("DEPT|Ann|Bob|Dora|Eve/Sales|4200|||3600/Research||5100|6300|",
                rows(WorkBook.createWorkBook(rpt.generateReport())));
    }
}
