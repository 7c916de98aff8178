package com.fr.design.gui.core;

import com.fr.base.FRContext;
import com.fr.cell.ReportPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.report.Report;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import java.util.logging.Level;

/**
 * Start-up helpers of the designer windows, and the template being edited.
 */
public class DesignUtils {

    private DesignUtils() {
    }

    /**
     * Uses the platform's look and feel; on failure Swing's default stays.
     */
    public static void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * The selected report frame of the designer, null when there is none.
     */
    public static JReportInternalFrame getEditingReportFrame() {
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        JDesktopPane desktopPane = designerFrame == null ? null : designerFrame.getDesktopPane();
        JInternalFrame frame = desktopPane == null ? null : desktopPane.getSelectedFrame();
        return frame instanceof JReportInternalFrame ? (JReportInternalFrame) frame : null;
    }

    /**
     * The grid of the sheet being edited, null when no report is open.
     */
    public static ReportPane getEditedReportPane() {
        JReportInternalFrame frame = getEditingReportFrame();
        return frame == null ? null : frame.getEditedReportPane();
    }

    public static Report getEditingReport() {
        ReportPane reportPane = getEditedReportPane();
        return reportPane == null ? null : reportPane.getEditingReport();
    }
}
