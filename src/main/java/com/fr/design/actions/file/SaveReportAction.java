/*
 * Provides the "Save" command, on the menu and on Ctrl+S, for the selected report frame.
 * actionPerformed first requires saveReportParameterAttr to pass. It then stops editing in the
 * current report frame and asks the designer frame to save. update decides whether the action is
 * enabled from the desktop's selected internal frame.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.ReportAction;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.JReportInternalFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

public class SaveReportAction extends ReportAction {

    public SaveReportAction() {
        this.setName(Inter.getLocText("M-Save"));
        this.setMnemonic('S');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/save.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
    }

    public void actionPerformed(ActionEvent evt) {
        if (!saveReportParameterAttr()) {
        	return;
        }

        // Editing is stopped before saveReport, so the save runs on the frame's state after
        // editing has ended.
        DesignUtils.getEditingReportFrame().stopEditing();
        DesignerContext.getDesignerFrame().saveReport();
    }

    public void update() {
        // The action starts out enabled, so it stays enabled when there is no desktop pane. It is
        // disabled only when a pane exists and the selected frame is missing or is not a
        // JReportInternalFrame.
        this.setEnabled(true);
        JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        if (desktopPane == null) {
             return;
        }
        JInternalFrame frame = desktopPane.getSelectedFrame();
        if (frame == null || !(frame instanceof JReportInternalFrame)) {
            this.setEnabled(false);
        }
    }
}
