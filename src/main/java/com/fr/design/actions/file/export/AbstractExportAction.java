/*
 * Exports the current report to a file the user picks, and subclasses supply the file filter,
 * default extension and Exporter. actionPerformed runs the save dialog, adds a missing extension,
 * and confirms an overwrite or creates the file. It then opens the output stream and starts a
 * background thread that runs the export and reports the result in a message dialog. Which object
 * goes to the exporter depends on the exporter's type.
 */
package com.fr.design.actions.file.export;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.report.ReportTemplate;
import com.fr.report.core.ReportHelper;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.core.EmbeddedTableDataExporter;
import com.fr.util.Utils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class AbstractExportAction extends ReportAction {

    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = getReportPane();
        if (reportPane == null) {
            return;
        }

        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        JFileChooser fileChooser = DesignerContext.getSaveFileChooser(getChooseFileFilter());
        if (fileChooser.showSaveDialog(designerFrame) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();

            // The extension is added when the name has no dot, or only a leading one. "report"
            // becomes "report.<ext>" and ".cfg" becomes ".cfg.<ext>", while "a.b" is kept as it
            // is.
            if (selectedFile.getName().indexOf(".") <= 0) {
                selectedFile = new File(selectedFile.getAbsolutePath() + "." + getDefaultExtension());
            }

            if (selectedFile.exists()) {
                DesignConfigManager config = DesignConfigManager.getDesignerConfigManager();
                // Any answer other than Yes, including closing the dialog, cancels the export and
                // leaves the file untouched.
                if (JOptionPane.showConfirmDialog(designerFrame, Inter.getLocText("Utils-Would_you_like_to_cover_the_current_file") + " ?", config.getProductName(), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
            } else {
                try {
                    // A failure to create the file is only logged. The FileOutputStream below then
                    // gets its own chance to fail, and the outer catch logs that.
                    Utils.mkfile(selectedFile);
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.SEVERE, e.getMessage(), e);
                }
            }

            FRContext.getLogger().log(Level.INFO, "\"" + selectedFile.getName() + "\"" + Inter.getLocText("Prepare_Export") + "!");
            // The path and name are copied into final locals so the anonymous thread can use them.
            final String filePath = selectedFile.getPath();
            final String fileGetName = selectedFile.getName();

            final ReportTemplate reportTemplate = reportPane.getTemplate();

            try {
                final HashMap parameterMap = new HashMap();
                // The stream is opened on the calling thread before the worker starts. If opening
                // fails, the outer catch logs it and no thread is started.
                final FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                final Exporter exporter = getExporter();
                // The export runs on a separate thread, so the long calculation does not block the
                // action's caller.
                Thread thread = new Thread() {

                    public void run() {
                        try {
                            // Excel and CSV exporters get the executed result, and
                            // EmbeddedTableDataExporter gets the unexecuted template. All other
                            // exporters get the executed result's page iterator. Cached formula
                            // results are cleared before each execute.
                            if (exporter instanceof ExcelExporter || exporter instanceof CSVExporter) {
                                ReportHelper.clearFormulaResult(reportTemplate);//清除缓存的计算
                                exporter.export(fileOutputStream, reportTemplate.execute(parameterMap));
                            } else if (exporter instanceof EmbeddedTableDataExporter) {
                                exporter.export(fileOutputStream, reportTemplate);
                            } else {
                                ReportHelper.clearFormulaResult(reportTemplate);//清除缓存的计算
                                exporter.export(fileOutputStream, reportTemplate.execute(parameterMap).generateReportPageIterator());
                            }
                            fileOutputStream.close();

                            FRContext.getLogger().log(Level.INFO, "\"" + fileGetName + "\"" + Inter.getLocText("Finish_Export") + "!");
                            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), Inter.getLocText("Exported_successfully") + "\n" + filePath);

                        } catch (Exception e) {
                            // The user sees a failure dialog with the target path, and the log
                            // keeps the full exception.
                            FRContext.getLogger().log(Level.SEVERE, e.getMessage(), e);
                            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), Inter.getLocText("Export_failed") + "\n" + filePath);
                        }
                    }
                };
                thread.start();

            } catch (Exception exx) {
                FRContext.getLogger().log(Level.SEVERE, exx.getMessage(), exx);
            }
        }
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }

    /**
     * The extension is joined after a "." that the caller adds, so it should not start with a dot.
     */
    protected abstract String getDefaultExtension();
    
    protected abstract ChooseFileFilter getChooseFileFilter();

    protected abstract Exporter getExporter();
}
