/*
 * Keeps the scheduled tasks read from the env's schedule.xml and runs them on Quartz. load builds
 * a manager whose readXML adds one task per ScheduleTask child. start reloads that file, replaces
 * any running scheduler and registers each task as a TaskJob whose job map holds the task under
 * TASK. A firing makes TaskJob run the task's actions in turn. The static scheduler is the shared
 * state, and start and stop synchronize on the class around it.
 */
package com.fr.web.schedule.core;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.schedule.ScheduleAction;
import com.fr.web.schedule.ScheduleExecutionContext;
import com.fr.web.schedule.ScheduleTask;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * The scheduled tasks of the env, kept in its resource schedule.xml, and the Quartz scheduler
 * that runs them by their frequencies' cron expressions while the server runs.
 */
public class ScheduleManager extends XMLFileManager {

    /**
     * The name of the env resource that load reads.
     */
    public static final String RESOURCE = "schedule.xml";
    /**
     * The Quartz instance name of the scheduler that start builds.
     */
    public static final String SCHEDULER_NAME = "FRScheduler";
    // the key of the task in a job's map
    public static final String TASK = "task";

    /**
     * The running scheduler, or null before start and after stop; only those two synchronized
     * methods change it.
     */
    private static Scheduler scheduler;

    /**
     * Tasks in file order; a task's index becomes part of its job id in start.
     */
    private List taskList = new ArrayList();

    /**
     * The tasks of the current env's schedule.xml (none when it has no such file).
     */
    public static ScheduleManager load() throws Exception {
        // The tasks reach taskList through readXML below.
        ScheduleManager manager = new ScheduleManager();
        FRContext.getCurrentEnv().readResource(manager, RESOURCE);
        return manager;
    }

    public int getScheduleTaskCount() {
        return taskList.size();
    }

    public ScheduleTask getScheduleTask(int index) {
        return (ScheduleTask) taskList.get(index);
    }

    /**
     * The task of the name, or null.
     */
    public ScheduleTask getScheduleTask(String name) {
        for (int i = 0; i < taskList.size(); i++) {
            // Tasks without a name are skipped, a null name finds nothing, and among duplicates
            // the first in file order wins.
            if (getScheduleTask(i).getName() != null && getScheduleTask(i).getName().equals(name)) {
                return getScheduleTask(i);
            }
        }
        return null;
    }

    public void addScheduleTask(ScheduleTask task) {
        taskList.add(task);
    }

    public void readXML(XMLableReader reader) {
        // Any other child tag is ignored; tasks are appended in the order they appear.
        if (reader.isChildNode() && "ScheduleTask".equals(reader.getTagName())) {
            ScheduleTask task = new ScheduleTask();
            reader.readXMLObject(task);
            addScheduleTask(task);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Wraps each task's own XML in a ScheduleManager tag, in list order, which is the order
        // readXML appends them back.
        writer.startTAG("ScheduleManager");
        for (int i = 0; i < taskList.size(); i++) {
            getScheduleTask(i).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Schedules the tasks of the current env, each by its frequency's cron expression, on a
     * scheduler of its own (tasks kept in memory, two threads); a task that cannot be scheduled
     * is logged and left out.
     */
    public static synchronized void start() throws Exception {
        // The old scheduler is shut down first, waiting for its running jobs, so a restart never
        // leaves two schedulers running the same tasks.
        stop();
        Properties properties = new Properties();
        properties.setProperty("org.quartz.scheduler.instanceName", SCHEDULER_NAME);
        properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        // Jobs live in memory only, so every start rebuilds them from schedule.xml.
        properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        properties.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        // At most two firings run at the same time.
        properties.setProperty("org.quartz.threadPool.threadCount", "2");
        Scheduler s = new StdSchedulerFactory(properties).getScheduler();
        // If load throws, the new scheduler is never started or stored, and scheduler stays null
        // because stop already ran.
        ScheduleManager manager = load();
        for (int i = 0; i < manager.getScheduleTaskCount(); i++) {
            ScheduleTask task = manager.getScheduleTask(i);
            try {
                // Index plus name keeps ids unique even for equal or null names, for example
                // 0:Daily and 1:Daily, or 2:null.
                String id = i + ":" + task.getName();
                JobDetail job = JobBuilder.newJob(TaskJob.class).withIdentity(id).build();
                // The task object itself goes into the in-memory job map, and TaskJob reads it
                // back by TASK.
                job.getJobDataMap().put(TASK, task);
                // An invalid cron expression throws here, and only this task is left out.
                s.scheduleJob(job, TriggerBuilder.newTrigger().withIdentity(id)
                        .withSchedule(CronScheduleBuilder.cronSchedule(task.getFrequency().getCronExpression())).build());
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, "Task " + task.getName() + ": " + e.getMessage(), e);
            }
        }
        // The scheduler is started only after all jobs are scheduled, then published to the static
        // field.
        s.start();
        scheduler = s;
    }

    public static synchronized void stop() throws Exception {
        if (scheduler != null) {
            // Returns only after running jobs have finished.
            scheduler.shutdown(true);
            scheduler = null;
        }
    }

    /**
     * A firing of a task: each of its actions executes with the scheduled fire time and the job's
     * map, which holds the task.
     */
    public static class TaskJob implements Job {
        public void execute(JobExecutionContext context) {
            // Actions get the scheduled time, not the current time, so a late firing still reports
            // when it was due.
            final Date fireTime = context.getScheduledFireTime();
            // The merged map holds the job's data, where the task sits under TASK.
            final Map map = context.getMergedJobDataMap();
            ScheduleTask task = (ScheduleTask) map.get(TASK);
            ScheduleExecutionContext ctx = new ScheduleExecutionContext() {
                public Date getScheduledFireTime() {
                    return fireTime;
                }

                public Map getJobMap() {
                    return map;
                }
            };
            for (int i = 0; i < task.getScheduleActionCount(); i++) {
                ScheduleAction action = task.getScheduleAction(i);
                try {
                    // A failing action is logged, and the remaining actions still run.
                    action.execute(ctx);
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
    }
}
