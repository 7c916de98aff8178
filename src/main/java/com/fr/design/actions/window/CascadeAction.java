/*
 * Menu action that cascades the internal frames of the designer's desktop pane through MDIUtils;
 * it is enabled only while a desktop pane exists and has a selected frame.
 */
package com.fr.design.actions.window;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.mainframe.mdi.MDIUtils;

import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;

public class CascadeAction extends UpdateAction {
    public CascadeAction() {
        this.setName(Inter.getLocText("M_Window-Cascade(C)"));
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_window/cascade.png"));
    }

    public void actionPerformed(ActionEvent e) {
        DesignerFrame df = DesignerContext.getDesignerFrame();
        MDIUtils.cascadeWindow(df.getDesktopPane());
    }

    public void update() {
        // Starts enabled and is switched off when the pane is null or has no selected frame;
        // actionPerformed passes the pane on without checking it.
        this.setEnabled(true);
        JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        if (desktopPane == null || desktopPane.getSelectedFrame() == null) {
            this.setEnabled(false);
        }

    }
}
