/*
 * Finds the folder of a schedule task's results and lists the years and periods kept in it.
 * getTaskDirectory resolves that folder against the current env's path. The two listing methods
 * take that folder's path as their reportlet string and list its kind subfolder. They split each
 * name at the first '-' into a year and the rest. Each call reads the file system anew, with
 * nothing cached.
 */
package com.fr.web.schedule.core;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.web.schedule.ReportletInfo;
import com.fr.web.schedule.ScheduleTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Where the results of the tasks are kept. A task's results go under its folder (the saving path
 * of its reportlet info, under the env's folder where relative; by default schedule/&lt;task
 * name&gt; of the env), then the frequency's folder: day/yyyy-MM-dd, week/yyyy-w, month/yyyy-MM or
 * year/yyyy. The frequencies' forms name that task folder as their reportlet.
 */
public class ScheduleUtils {

    private ScheduleUtils() {
    }

    /**
     * The folder of the results of the task's reportlet info.
     */
    public static File getTaskDirectory(ScheduleTask task, ReportletInfo info) {
        String env = FRContext.getCurrentEnv().getPath();
        // No info or a blank saving path gives the default: env /web and task t give
        // /web/schedule/t.
        if (info == null || StringUtils.isBlank(info.getSaveAsPath())) {
            return new File(new File(env, "schedule"), task.getName());
        }
        File dir = new File(info.getSaveAsPath());
        // A relative path such as out/t lands under the env as /web/out/t; an absolute one is kept
        // as it is.
        return dir.isAbsolute() ? dir : new File(env, info.getSaveAsPath());
    }

    /**
     * The years that results of the kind ("day", "week", "month", "year") are kept for in the
     * task folder, in order; the user is not a part of the folder.
     */
    public static List week_task_list_year(String reportlet, String userId, String kind) {
        List years = new ArrayList();
        // File.list gives null for a missing folder, and the loop guard then returns an empty
        // list.
        String[] names = new File(reportlet, kind).list();
        for (int i = 0; names != null && i < names.length; i++) {
            // Both 2010-07 and 2010-07-15 give 2010; the contains check keeps each year once.
            String year = names[i].split("-")[0];
            if (!years.contains(year)) {
                years.add(year);
            }
        }
        Collections.sort(years);
        return years;
    }

    /**
     * The periods (weeks or months, as in the folder names) of the year that results of the kind
     * are kept for in the task folder, in order.
     */
    public static List listPeriods(String reportlet, String year, String kind) {
        List periods = new ArrayList();
        String[] names = new File(reportlet, kind).list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].startsWith(year + "-")) {
                periods.add(names[i].substring(year.length() + 1));
            }
        }
        // Integer order puts 7 before 12, which text order would not; each remainder must parse as
        // an int.
        Collections.sort(periods, new Comparator() {
            public int compare(Object a, Object b) {
                return Integer.parseInt((String) a) - Integer.parseInt((String) b);
            }
        });
        return periods;
    }
}
