/*
 * Renders class-path text templates to a writer, and reads or stores a report's paper settings,
 * which may live on the report itself or on its workbook.
 */
package com.fr.report.core;

import com.fr.base.core.util.TemplateUtils;
import com.fr.report.Report;
import com.fr.report.ReportSettings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Report helpers.
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * Writes the UTF-8 template at the class path (e.g. "com/fr/doc/doc.html") with each ${name}
     * replaced by the map's value; absent names give "".
     */
    public static void dealWithTemplate(String resource, PrintWriter writer, Map vars) throws IOException {
        // Class.getResource resolves a name without a leading slash against this class's package,
        // so the slash makes the path start at the class-path root.
        String path = resource.startsWith("/") ? resource : "/" + resource;
        // A missing template fails with an IOException before anything is written.
        if (ReportUtils.class.getResource(path) == null) {
            throw new IOException("Template not found: " + resource);
        }
        writer.write(TemplateUtils.render(TemplateUtils.readTemplate2String(path, "UTF-8"), vars));
        // The writer is flushed but not closed; it stays with the caller.
        writer.flush();
    }

    /**
     * The settings the report is laid on paper with: its own, else its workbook's, else the
     * defaults.
     */
    public static ReportSettings getReportSettings(Report report) {
        ReportSettings settings = report == null ? null : report.getReportSettings();
        if (settings == null && report != null && report.getWorkBook() != null) {
            settings = report.getWorkBook().getReportSettings();
        }
        // The defaults are a new object that is not stored, so changes to it are lost unless they
        // are passed to setReportSettings.
        return settings == null ? new ReportSettings() : settings;
    }

    /**
     * Gives the report the settings; they go to its workbook when that is where it had them.
     */
    public static void setReportSettings(Report report, ReportSettings settings) {
        // Settings go to the workbook exactly when getReportSettings would read them from there,
        // so a read after a write returns them.
        if (report.getReportSettings() == null && report.getWorkBook() != null) {
            report.getWorkBook().setReportSettings(settings);
        } else {
            report.setReportSettings(settings);
        }
    }
}
