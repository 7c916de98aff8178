/*
 * Menu action that tiles the internal frames of the designer's desktop pane horizontally through
 * MDIUtils.tileHorizontally, enabled only while a desktop pane exists and has a selected frame.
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

public class TitleHorizontalAction extends UpdateAction {
    public TitleHorizontalAction() {
        this.setName(Inter.getLocText("M_Window-Title_Horizontal(H)"));
        this.setMnemonic('H');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_window/title_hor.png"));
    }

    public void actionPerformed(ActionEvent e) {
        DesignerFrame df = DesignerContext.getDesignerFrame();
        MDIUtils.tileHorizontally(df.getDesktopPane());
    }

    public void update() {
        // Enabled first, then disabled when the pane is null or has no selected frame;
        // actionPerformed passes the pane on without checking it.
        this.setEnabled(true);
        JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        if (desktopPane == null || desktopPane.getSelectedFrame() == null) {
            this.setEnabled(false);
        }

    }
}
