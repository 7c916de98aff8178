/*
 * Builds a menu of recently opened files, with one action for each path in the designer
 * environment's recent list. Choosing an entry opens that path in the designer frame. The
 * constructor fills the shortcuts once. updateMenu clears and refills them, then rebuilds the
 * Swing menu's items from the refreshed actions.
 */
package com.fr.design.config.menu;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.MenuDef;
import com.fr.design.config.ShortCut;
import com.fr.design.gui.xpane.FILEFactory;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

public class OpenRecentReportMenuDef extends MenuDef {

    public OpenRecentReportMenuDef() {
        this.setName(Inter.getLocText("M-Open_Recent"));
        this.setIconPath("/com/fr/cell/images/blank.gif");
        initMenuDef();
    }

    /**
     * Adds one action per entry, in list order. An empty recent list leaves the menu with no
     * entries. Each element is cast to String.
     */
    private void initMenuDef() {
        List libList = DesignerEnvManager.getEnvManager().getRecentOpenedFilePathList();
        for (int i = 0; i < libList.size(); i++) {
            this.addShortCut(new OpenRecentReportAction((String) libList.get(i)));
        }
    }


    public void updateMenu() {
        // the recent list as it is now, each time the menu opens
        this.clearShortCuts();
        initMenuDef();
        JMenu createdJMenu = createJMenu();

        // Drops the items the returned menu already holds, so only the refreshed entries remain.
        createdJMenu.removeAll();

        int count = this.getShortCutCount();
        ShortCut shortCut;
        // The loop stops at the first shortcut that is not a recent-file action, so anything after
        // it is skipped. Only actions still enabled after update get a menu item.
        for (int i = 0; i < count; i++) {
            shortCut = this.getShortCut(i);
            if (shortCut instanceof OpenRecentReportAction) {
                OpenRecentReportAction action = (OpenRecentReportAction) shortCut;
                action.update();
                if (action.isEnabled()) {
                    createdJMenu.add(action.createMenuItem());
                }
            } else {
                break;
            }
        }
    }

    /**
     * 打开最近工作过的报表
     */
    public static class OpenRecentReportAction extends UpdateAction {

        public OpenRecentReportAction() {

        }

        /**
         * The path is stored as the action's name, and actionPerformed reads it back to build the
         * file to open.
         */
        public OpenRecentReportAction(String path) {
            this.setName(path);
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/cell/images/logo.png"));

        }

        public void actionPerformed(ActionEvent evt) {
            DesignerFrame df = DesignerContext.getDesignerFrame();
            df.openReport(FILEFactory.createFILE(this.getName()));
        }
    }

}
