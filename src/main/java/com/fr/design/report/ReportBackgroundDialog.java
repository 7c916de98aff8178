/*
 * A dialog around a BackgroundPane. populate reads the background from the settings ReportUtils
 * finds for the report, and update writes a copy of those settings with the new background back
 * through ReportUtils. The static factory only builds and centers the dialog; the caller shows it
 * and calls update.
 */
package com.fr.design.report;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.BackgroundPane;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.core.ReportUtils;

import java.awt.BorderLayout;
import java.awt.Window;

/**
 * The background of a report's paper, kept in its report settings.
 */
public class ReportBackgroundDialog extends BaseDialog {

    private BackgroundPane backgroundPane = new BackgroundPane();

    private ReportBackgroundDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("M_Report-Report_Background"));
        this.getContentPane().add(backgroundPane, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(480, 360);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * The dialog over the owner, not shown yet.
     */
    public static ReportBackgroundDialog showWindow(Window owner) {
        return new ReportBackgroundDialog(owner);
    }

    public void populate(Report report) {
        backgroundPane.populate(ReportUtils.getReportSettings(report).getBackground());
    }

    /**
     * Gives the report (or its workbook, where it had them) settings with the background shown.
     */
    public void update(Report report) {
        ReportSettings settings;
        try {
            // Cloning keeps every other setting and leaves the current object untouched until the
            // new one is set. If cloning fails, fresh default settings carry only the background.
            settings = (ReportSettings) ReportUtils.getReportSettings(report).clone();
        } catch (CloneNotSupportedException e) {
            settings = new ReportSettings();
        }
        settings.setBackground(backgroundPane.update());
        ReportUtils.setReportSettings(report, settings);
    }
}
