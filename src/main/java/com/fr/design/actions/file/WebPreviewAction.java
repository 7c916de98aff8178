/*
 * Opens the template being edited in a web browser, as a page, form or write preview.
 * actionPerformed stops editing and checks the parameter attributes. It saves the template when it
 * has changed or has no existing file, then hands the file to browseUrl. browseUrl builds a
 * reportlet URL from the file path, using the remote environment's path or a localhost server
 * address. The preview mode chosen at construction decides both the menu label and the op
 * parameter added to the URL.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.gui.xpane.FILE;
import com.fr.design.gui.xpane.FileNodeFILE;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.design.web.dav.RemoteEnv;
import com.fr.start.DesignerStartServer;
import com.fr.start.StartServer;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class WebPreviewAction extends ReportAction {

    /**
     * A value of 1 selects form preview (op=form) and 2 selects write preview (op=write). Any
     * other value, including the default 0, gives page preview with no op parameter.
     */
    private int symbol;

    public WebPreviewAction() {
        this(0);
    }

    public WebPreviewAction(int symbol) {
        this.symbol = symbol;
        if (symbol == 1) {
            this.setName(Inter.getLocText("M-Form_Preview"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/demo.png"));
        } else if (symbol == 2) {
            this.setName(Inter.getLocText("M-Write_Preview"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/demo.png"));
        } else {
            this.setName(Inter.getLocText("M-Page_Preview"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/demo.png"));
        }
    }


    /**
     * 执行动作命令
     * 
     * @param evt 动作命令
     */
    public void actionPerformed(ActionEvent evt) {
        JReportInternalFrame plotFrame = DesignUtils.getEditingReportFrame();
        if (plotFrame == null) {
            return;
        }
        // Editing is stopped before the data-changed check, so that an edit still in progress is
        // counted.
        plotFrame.stopEditing();

        if (!saveReportParameterAttr()) {
        	return;
        }
        // 如果报表MD5不变以及当前模板File对象不为空且存在,直接显示WEB预览
        if (!plotFrame.isDataChanged() && plotFrame.getEditingFILE() != null && plotFrame.getEditingFILE().exists()) ;
            // 如果报表MD5没有变,但是当前模板File对象为空或者不存在
        else {
            // This save runs when the template changed, has no file, or its file does not exist;
            // if the save fails, nothing is previewed.
            if (!DesignerContext.getDesignerFrame().saveReportInEnv()) {
                return;
            }

        }

        FILE editingFile = plotFrame.getEditingFILE();
        // Only a FileNodeFILE can be browsed. Any other file type needs the user's confirmation
        // and a save-as into the environment before the preview opens.
        if (editingFile instanceof FileNodeFILE) {
            this.browseUrl(editingFile);
        } else {
            if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(),
                    Inter.getLocText("Web_Preview_Message"), Inter.getLocText("Preview_ToolTips"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
                if (!DesignerContext.getDesignerFrame().saveAsReportInEnv()) {
                    return;
                }
                // The editing file is read again after the save-as instead of reusing editingFile,
                // so the browse uses whatever file the frame holds now.
                this.browseUrl(plotFrame.getEditingFILE());
            }
        }
    }

    /**
     * Only an existing FileNodeFILE whose path starts with "reportlets" produces a URL; in every
     * other case this method returns silently.
     */
    private void browseUrl(FILE file) {
        if (!(file instanceof FileNodeFILE)) {
            return;
        }
        if (file.exists()) {
            String path = file.getPath();
            if (path.startsWith("reportlets")) {
                // Strips the prefix and the separator after it: "reportlets".length() + 1 is 11,
                // so "reportlets/demo/a.cpt" becomes "demo/a.cpt".
                String reportlet = path.substring("reportlets".length() + 1, path.length());

                reportlet = CodeUtils.cjkEncode(reportlet);
                if (FRContext.getCurrentEnv() instanceof RemoteEnv) {
                    String url = FRContext.getCurrentEnv().getPath() + "?reportlet=" + reportlet;

                    if (symbol == 1) {
                        url += "&op=form";
                    } else if (symbol == 2) {
                        url += "&op=write";
                    }
                    StartServer.browse(url);
                } else {

                    String url = "http://localhost:" + DesignerEnvManager.getEnvManager().getJettyServerPort() + "/"
                            + "WebReport" + "/" + FRContext.getConfigManager().getServletMapping() + "?reportlet=" + reportlet;

                    if (symbol == 1) {
                        url += "&op=form";
                    } else if (symbol == 2) {
                        url += "&op=write";
                    }

                    // Any failure to open the browser is only logged as a warning, and the user
                    // sees no message.
                    try {
                        DesignerStartServer.browseFromServer(url);
                    } catch (Throwable ex) {
                        FRContext.getLogger().log(Level.WARNING, "cannot open the url Successful");
                    }


                }
            }
        }
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
