/*
 * Builds a throwaway local env holding one reportlet, fill.cpt, whose single cell shows the
 * parameter m and whose built-in submitter inserts that cell into RUNS.M of a fresh Derby database
 * registered as "sched". Each test builds ScheduleTasks through task(), whose fill action passes m
 * = MONTH($date). A test then either writes a ScheduleManager into the env and starts the
 * scheduler, or calls the fill action directly with a fire time. It reads the inserted rows back
 * with months(). The env must be current before any resource is written or template read, and
 * restore() stops the scheduler before putting the previous env back.
 */
package com.fr.web.schedule;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.data.Derby;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateExporter;
import com.fr.report.parameter.Parameter;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.IntelliDMLConfig;
import com.fr.web.schedule.core.ScheduleManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tasks of an env in a temporary folder; its reportlet fill.cpt writes the parameter m
 * (=MONTH($date)) into the Derby table RUNS(M).
 */
public class ScheduleTest {

    /**
     * A new root per test, so resources/schedule.xml and reportlets/fill.cpt never carry over from
     * one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * FRContext's current env is global state, so the env in place before the test is kept here
     * and put back in restore().
     */
    private Env previous;
    private Env env;
    private JDBCDatabaseConnection db;

    @Before
    public void env() throws Exception {
        previous = FRContext.getCurrentEnv();
        env = new LocalEnv(folder.getRoot().getPath());
        FRContext.setCurrentEnv(env);
        // The nanoTime suffix gives each test its own database, so months() sees only the rows
        // that test inserted.
        db = Derby.connection("schedule" + System.nanoTime(), "create table runs(m int)");
        FRContext.getDatasourceManager().putConnection("sched", db);
        WorkSheet sheet = new WorkSheet();
        // Cell (0,0) holds $m, and the column config below binds RUNS column M to that same cell,
        // so each submit inserts the value of m.
        sheet.addCellElement(new DefaultCellElement(0, 0, new Formula("=$m")));
        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("RUNS"));
        config.addColumnConfig(new ColumnConfig("M", ColumnRow.valueOf(0, 0), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDBName("sched");
        submiter.setDmlConfig(config);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmiter(submiter);
        sheet.setReportWriteAttr(writeAttr);
        // The task refers to the template as "fill.cpt", which resolves under the env's reportlets
        // folder.
        File cpt = new File(folder.getRoot(), "reportlets/fill.cpt");
        cpt.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cpt);
        new TemplateExporter().export(out, new WorkBook(sheet));
        out.close();
    }

    @After
    public void restore() throws Exception {
        // The scheduler is stopped first, so no job started by this test keeps firing into the
        // database or the env of a later test.
        ScheduleManager.stop();
        FRContext.setCurrentEnv(previous);
    }

    /**
     * The parameter formula is evaluated against the fire time as $date, so a fire time in March
     * submits m = 3.
     */
    private static ScheduleTask task(String name, Frequency frequency) {
        ScheduleTask task = new ScheduleTask(name);
        task.setFrequency(frequency);
        FillReportScheduleAction fill = new FillReportScheduleAction();
        fill.getReportletInfo().setReporletPath("fill.cpt");
        fill.getReportletInfo().addParameter(new Parameter("m", new Formula("=MONTH($date)")));
        task.addScheduleAction(fill);
        return task;
    }

    /**
     * Joins every m value with single spaces and trims the end, so two rows give "3 7" and no rows
     * give the empty string that taskDueInTwoSecondsFires polls on.
     */
    private String months() throws Exception {
        Connection con = db.createConnection();
        ResultSet rs = con.createStatement().executeQuery("select m from runs");
        StringBuffer sb = new StringBuffer();
        while (rs.next()) {
            sb.append(rs.getInt(1)).append(' ');
        }
        con.close();
        return sb.toString().trim();
    }

    /**
     * Expected crons: a default day task fires at midnight; day of week 2 with hour 9 gives MON at
     * 09:00; a default month task fires at midnight on the 1st; month 3, day 15, minute 30 gives
     * "0 30 0 15 3 ?".
     */
    @Test
    public void eachFrequencyIsScheduledByItsCron() throws Exception {
        FrequencyWeek week = new FrequencyWeek();
        week.setDayOfWeek(2);
        week.setHour(9);
        FrequencyYear year = new FrequencyYear();
        year.setMonth(3);
        year.setDay(15);
        year.setMinute(30);
        ScheduleManager manager = new ScheduleManager();
        manager.addScheduleTask(task("day", new FrequencyDay()));
        manager.addScheduleTask(task("week", week));
        manager.addScheduleTask(task("month", new FrequencyMonth()));
        manager.addScheduleTask(task("year", year));
        env.writeResource(manager, ScheduleManager.RESOURCE);
        ScheduleManager.start();
        // Looks up the running scheduler by ScheduleManager's name rather than through the manager
        // object.
        Scheduler scheduler = new StdSchedulerFactory().getScheduler(ScheduleManager.SCHEDULER_NAME);
        String[] crons = {"0 0 0 * * ?", "0 0 9 ? * MON", "0 0 0 1 * ?", "0 30 0 15 3 ?"};
        for (int i = 0; i < crons.length; i++) {
            // Trigger keys take the form "index:name", so the first task here is keyed "0:day".
            String id = i + ":" + manager.getScheduleTask(i).getName();
            assertEquals(crons[i], ((CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey(id))).getCronExpression());
        }
    }

    /**
     * The timeout bounds the polling loop below, which would spin forever if the task never fired.
     */
    @Test(timeout = 20000)
    public void taskDueInTwoSecondsFires() throws Exception {
        // Hour, minute and second of a moment two seconds ahead make a daily cron that comes due
        // almost at once.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.SECOND, 2);
        FrequencyDay day = new FrequencyDay();
        day.setHour(due.get(Calendar.HOUR_OF_DAY));
        day.setMinute(due.get(Calendar.MINUTE));
        day.setSecond(due.get(Calendar.SECOND));
        ScheduleManager manager = new ScheduleManager();
        manager.addScheduleTask(task("soon", day));
        env.writeResource(manager, ScheduleManager.RESOURCE);
        ScheduleManager.start();
        while (months().length() == 0) {
            Thread.sleep(200);
        }
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that MONTH($date)
        // submits.
        assertEquals(String.valueOf(due.get(Calendar.MONTH) + 1), months());
    }

    @Test
    public void fillActionSubmitsTheRowsOfEachFireTime() throws Exception {
        ScheduleTask task = task("fill", new FrequencyDay());
        FillReportScheduleAction fill = (FillReportScheduleAction) task.getScheduleAction(0);
        // Runs the action without a scheduler: the March fire time submits 3 and the July one
        // submits 7, giving "3 7".
        fill.run(task, new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis());
        fill.run(task, new GregorianCalendar(2024, Calendar.JULY, 5).getTimeInMillis());
        assertEquals("3 7", months());
    }

    @Test
    public void fillSubmissionConditionSeesTheParameters() throws Exception {
        // The template is read back through the env, given the submit condition $m = 3 and written
        // over the same file, so only the March run should insert a row.
        WorkBook book = (WorkBook) env.readTemplate("fill.cpt");
        ((BuiltInSQLSubmiter) book.getReport(0).getReportWriteAttr().getSubmiter(0)).setCondition(new Formula("=$m = 3"));
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "reportlets/fill.cpt"));
        new TemplateExporter().export(out, book);
        out.close();
        ScheduleTask task = task("fill", new FrequencyDay());
        FillReportScheduleAction fill = (FillReportScheduleAction) task.getScheduleAction(0);
        fill.run(task, new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis());
        fill.run(task, new GregorianCalendar(2024, Calendar.JULY, 5).getTimeInMillis());
        assertEquals("3", months());
    }

    /**
     * The last day of a year can fall in week 1 of the next week-based year, and the folder name
     * follows that week-based year. Feeding the same year and week back as fyear and fweek must
     * resolve to the same folder.
     */
    @Test
    public void weekFolderTakesTheWeekBasedYearAndTheFormFindsIt() {
        FrequencyWeek week = new FrequencyWeek();
        File dir = week.createSaveDirectory(folder.getRoot(), new GregorianCalendar(2024, Calendar.DECEMBER, 31).getTime());
        assertEquals("2025-1", dir.getName());
        Map form = new HashMap();
        form.put("fyear", "2025");
        form.put("fweek", "1");
        assertEquals(dir, week.createSaveDirectory(folder.getRoot(), week.getDateByRequest(form)));
    }

    @Test
    public void oldAndNewTaskXMLSurviveSaveAndReload() throws Exception {
        // A Wednesday at 09:15; the old type-4 task with this timeInMillis is expected to load as
        // the weekly cron "0 15 9 ? * WED".
        long wednesday = new GregorianCalendar(2024, Calendar.JANUARY, 3, 9, 15, 0).getTimeInMillis();
        File xml = new File(folder.getRoot(), "resources/schedule.xml");
        xml.getParentFile().mkdirs();
        // Old-format XML: the action class is ReportletScheduleAction, yet it is expected to load
        // as a ViewReportScheduleAction that keeps the PDF flag and the mail address.
        Files.write(xml.toPath(), ("<ScheduleManager><ScheduleTask name=\"old\" type=\"4\" timeInMillis=\"" + wednesday + "\">"
                + "<ScheduleAction class=\"com.fr.web.schedule.ReportletScheduleAction\"><Action name=\"a\"/>"
                + "<ReportletInfo reporletPath=\"list.cpt\" isConvertToPdf=\"true\" mailToAdd=\"ann@example.com\"/>"
                + "</ScheduleAction></ScheduleTask></ScheduleManager>").getBytes(StandardCharsets.UTF_8));
        ScheduleManager manager = ScheduleManager.load();
        // Saving and loading a second time checks that the new format also round-trips, alongside
        // the converted old task.
        manager.addScheduleTask(task("new", new FrequencyYear()));
        env.writeResource(manager, ScheduleManager.RESOURCE);
        ScheduleManager reloaded = ScheduleManager.load();

        ScheduleTask old = reloaded.getScheduleTask("old");
        assertEquals("0 15 9 ? * WED", old.getFrequency().getCronExpression());
        ViewReportScheduleAction view = (ViewReportScheduleAction) old.getScheduleAction("a");
        assertTrue(view.getReportletInfo().isConvertToPdf());
        assertEquals("ann@example.com", view.getReportletInfo().getMailToAdd());
        ScheduleTask task = reloaded.getScheduleTask("new");
        assertEquals("0 0 0 1 1 ?", task.getFrequency().getCronExpression());
        ReportletInfo info = ((FillReportScheduleAction) task.getScheduleAction(0)).getReportletInfo();
        // The parameter must come back as an equal Formula, not as its evaluated value.
        assertEquals(new Formula("=MONTH($date)"), info.getParameter(0).getValue());
    }
}
