/*
 * Opens a report chosen through the designer's file chooser, starting in the last directory used.
 * After a selection it stores the chosen folder and adds the file to the recent list in the
 * environment settings. Files ending in .xls are converted into a template at once and opened
 * under an in-memory file entry; any other file is opened later on the Swing event queue.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.gui.xpane.FILE;
import com.fr.design.gui.xpane.FILEChooserPane;
import com.fr.design.gui.xpane.FILEFactory;
import com.fr.design.gui.xpane.MemFILE;
import com.fr.design.mainframe.DesignerContext;
import com.fr.report.ReportTemplate;
import com.fr.report.io.ExcelImporter;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * 打开报表
 */
public class OpenReportAction extends UpdateAction {
    //文件路径
    private String filePath = "";

    /**
     * 构造函数
     */
    public OpenReportAction() {
        this.setName(Inter.getLocText("M-Open_Report"));
        this.setMnemonic('O');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/open.png"));
        this.setAccelerator(KeyStroke.getKeyStroke('O', Event.CTRL_MASK));
    }

    public void actionPerformed(ActionEvent evt) {
        DesignerEnvManager update = DesignerEnvManager.getEnvManager();
        // The chooser starts in the directory remembered from the last open dialog.
        FILE dir = FILEFactory.createFolder(update.getOpenDialogCurrentDirectory());
        final FILEChooserPane fileChooser = FILEChooserPane.getInstance();


        fileChooser.setCurrentDirectory(dir);
        // A return value of 0 means the user confirmed a choice; any other value ends the action
        // with nothing opened.
        if (fileChooser.showOpenDialog(DesignerContext.getDesignerFrame()) == 0) {
            final FILE selectedFILE = fileChooser.getSelectedFILE();
            if (selectedFILE == null) {
                return;
            }
            // A path under reportlets is relative to the current environment, so the environment
            // path is prefixed: with env path /env and reportlets/a.cpt the stored path becomes
            // /env/reportlets/a.cpt.
            this.filePath = selectedFILE.getPath();
            //检测是否是在报表块下
            if (this.filePath.startsWith("reportlets")) {
                String envPath = FRContext.getCurrentEnv().getPath();
                this.filePath = envPath + "/" + this.filePath;
            }
            // The parent folder is saved as the next start directory, and the full file is added
            // to the recent-files list.
            update.setOpenDialogCurrentDirectory(selectedFILE.getParent().toString());
            update.addRecentOpenedFilePath(selectedFILE.toString());

            String tpl = selectedFILE.getName();
            // The suffix test is case-sensitive, so only a lowercase .xls name takes the Excel
            // branch.
            if (tpl.endsWith(".xls")) {
                File selectFile = new File(selectedFILE.getPath());
                try {
                    // Import errors are caught and logged as warnings, so a bad spreadsheet leaves
                    // no new report and no dialog.
                    final ReportTemplate templ = new ExcelImporter()
                            .generate(selectFile);
                    DesignerContext.getDesignerFrame().createReport(templ,
                            new MemFILE(tpl));
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            } else {
                // Other files are opened by a task queued with invokeLater, so the open happens
                // after this handler returns.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        DesignerContext.getDesignerFrame().openReport(
                                selectedFILE
                        );
                    }
                });
            }
        }
    }
}
