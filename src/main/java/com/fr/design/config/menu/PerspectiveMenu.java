/*
 * Offers two check-box entries that switch the designer frame between the report design page and
 * the form design page. The outer class holds two flags, shared with the inner actions, that
 * record which page is current. The flags start from the environment's form setting and are reset
 * from it on each updateMenu, which also rebuilds both actions. Each action's isSelected reads its
 * own flag, and actionPerformed sets the flags before asking the frame to show its page.
 */
package com.fr.design.config.menu;

import com.fr.base.Inter;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.CheckBoxAction;
import com.fr.design.config.MenuDef;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.mainframe.JReportInternalFrame;

import java.awt.event.ActionEvent;

public class PerspectiveMenu extends MenuDef {
    /**
     * After construction and after each updateMenu this is the opposite of formWindow.
     * setDesignerWindow(false) changes only this flag.
     */
    private boolean designerWindow;
    private boolean formWindow;

    public PerspectiveMenu() {
        setName(Inter.getLocText("Perspective") + Inter.getLocText("Set"));
        designerWindow = !DesignerEnvManager.getEnvManager().getIsForm();
        formWindow = !designerWindow;
    }

    public void updateMenu() {
        super.updateMenu();
        clearShortCuts();
        // Re-reads the setting, so the check marks follow the environment when the menu opens
        // rather than earlier clicks.
        designerWindow = !DesignerEnvManager.getEnvManager().getIsForm();
        formWindow = !designerWindow;
        addShortCut(new DesignerWindowAction(Inter.getLocText("Custom_Button_Type_Simple") + Inter.getLocText("Design")));
        addShortCut(new FormWindowAction(Inter.getLocText("Form") + Inter.getLocText("Design")));

        // Revalidates and repaints the menu so the rebuilt entries are laid out and drawn.
        createdJMenu.revalidate();
        createdJMenu.repaint(10);
    }

    private class DesignerWindowAction extends CheckBoxAction {
        public DesignerWindowAction(String title) {
            this.setName(title);
        }

        public boolean isSelected() {
            return designerWindow;
        }

        /**
         * Does nothing when there is no frame or the design page is already active. It also
         * returns early, leaving the flags unchanged, when the selected internal frame's selected
         * index is 1.
         */
        public void actionPerformed(ActionEvent arg0) {
            DesignerFrame df = DesignerContext.getDesignerFrame();
            if (df != null && df.getActiveWindow() != DesignerFrame.DESIGNERPAGE) {
                if (df.getDesktopPane().getSelectedFrame() != null && ((JReportInternalFrame) df.getDesktopPane().getSelectedFrame()).getSelectedIndex() == 1)
                    return;
                setDesignerWindow(true);
                df.showActiveWindow(DesignerFrame.DESIGNERPAGE);
            }
        }

        /**
         * Passing true marks this page and clears the form flag. Passing false clears only this
         * flag.
         */
        public void setDesignerWindow(boolean b) {
            if (b == true) {
                designerWindow = b;
                formWindow = !b;
            } else {
                designerWindow = b;
            }
        }
    }

    private class FormWindowAction extends CheckBoxAction {
        public FormWindowAction(String title) {
            this.setName(title);
        }

        public boolean isSelected() {
            return formWindow;
        }

        /**
         * Unlike the design action, this tests isShowingWindow rather than comparing against the
         * active window.
         */
        public void actionPerformed(ActionEvent arg0) {
            DesignerFrame df = DesignerContext.getDesignerFrame();
            if (df != null && !df.isShowingWindow(DesignerFrame.FORMPAGE)) {
                if (df.getDesktopPane().getSelectedFrame() != null && ((JReportInternalFrame) df.getDesktopPane().getSelectedFrame()).getSelectedIndex() == 1)
                    return;
                setFormWindow(true);
                df.showActiveWindow(DesignerFrame.FORMPAGE);
            }
        }

        /**
         * Passing true marks the form page and clears the design flag. Passing false clears only
         * the form flag.
         */
        public void setFormWindow(boolean b) {
            if (b == true) {
                designerWindow = !b;
                formWindow = b;
            } else {
                formWindow = b;
            }
        }
    }
}
