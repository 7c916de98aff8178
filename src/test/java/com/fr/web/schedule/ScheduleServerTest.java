/*
 * Writes a schedule configuration with a daily and a weekly task into a temporary env, saves
 * result files under schedule/<task>/<period>/<date>/, starts the server, and checks the schedule
 * form, the result list and file download over HTTP. Each test starts its own server, and stop,
 * run after every test, shuts it down and restores the env that was current when the test instance
 * was created.
 */
package com.fr.web.schedule;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.start.StartServer;
import com.fr.web.schedule.core.ScheduleManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server over an env in a temporary folder whose schedule.xml holds a daily and a weekly task.
 */
public class ScheduleServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Taken when the instance is created, before the test starts a server.
     */
    private Env previous = FRContext.getCurrentEnv();

    @After
    public void stop() throws Exception {
        StartServer.stop();
        FRContext.setCurrentEnv(previous);
    }

    private static String text(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        // The \A delimiter makes the whole stream a single token; an empty answer would make next
        // throw.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    private void save(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        // Creates the date folders under the temporary root before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void formOpensAndTheDatePicksTheSavedResults() throws Exception {
        Env env = new LocalEnv(folder.getRoot().getPath());
        ScheduleManager manager = new ScheduleManager();
        ScheduleTask daily = new ScheduleTask("daily");
        daily.setFrequency(new FrequencyDay());
        daily.addScheduleAction(new ViewReportScheduleAction());
        manager.addScheduleTask(daily);
        ScheduleTask weekly = new ScheduleTask("weekly");
        weekly.setFrequency(new FrequencyWeek());
        manager.addScheduleTask(weekly);
        // Written before the server starts, so the tasks exist when it opens this env.
        env.writeResource(manager, ScheduleManager.RESOURCE);
        save("schedule/daily/day/2024-05-01/list.pdf", "%PDF");
        save("schedule/weekly/week/2023-52/list.pdf", "%PDF");
        // Week folders 2023-52 and 2023-9 test the order of the week list: it comes back as 9 then
        // 52, numeric order, where text order would put 52 first.
        save("schedule/weekly/week/2023-9/list.pdf", "%PDF");
        StartServer.start(env, 0);
        String base = "http://localhost:" + StartServer.getPort() + "/WebReport/ReportServer?task=";

        String form = text(base + "daily&op=schedule_form");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The daily form's date field defaults to today's date in yyyy-MM-dd form.
        assertTrue(form, form.contains("&quot;fieldName&quot;:&quot;fdate&quot;") && form.contains("&quot;value&quot;:&quot;" + today + "&quot;"));
        String results = text(base + "daily&op=schedule_results&fdate=2024-05-01");
        // Each result links to its file by a path relative to the task folder, with / encoded as
        // %2F.
        assertTrue(results, results.contains("?task=daily&op=schedule_file&file=day%2F2024-05-01%2Flist.pdf\">list.pdf</a>"));
        assertEquals("%PDF", text(base + "daily&op=schedule_file&file=day%2F2024-05-01%2Flist.pdf"));
        // the weekly form's years, and for the year picked the weeks that XXXBYYEAR lists
        assertTrue(text(base + "weekly&op=schedule_form").contains("&quot;items&quot;:[[&quot;2023&quot;,&quot;2023&quot;]]"));
        String weeks = text(base + "weekly&op=schedule_form&fyear=2023");
        assertTrue(weeks, weeks.contains("&quot;items&quot;:[[&quot;9&quot;,&quot;9&quot;],[&quot;52&quot;,&quot;52&quot;]]"));
    }
}
