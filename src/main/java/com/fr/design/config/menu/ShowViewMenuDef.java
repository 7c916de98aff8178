/*
 * Builds a menu of check-box entries that toggle docked views in the designer frame, plus a
 * command that restores the default layout. updateMenu discards and rebuilds all shortcuts each
 * time and groups the views with separators. Each view action carries a numeric view id, which it
 * passes to the frame both to toggle the view and to read its check state. The default-layout
 * action picks the report or form layout depending on which page the frame is showing.
 */
package com.fr.design.config.menu;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.CheckBoxAction;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.MenuDef;
import com.fr.design.config.SeparatorDef;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;

import java.awt.event.ActionEvent;

/**
 * 默认的显示视图菜单.
 */
public class ShowViewMenuDef extends MenuDef {

    public ShowViewMenuDef() {
        setName(Inter.getLocText("Utils-Show_View"));
        this.setIconPath("/com/fr/cell/images/Views.gif");
    }

    public void updateMenu() {
        // The superclass runs first, then the shortcuts are replaced, so entries never pile up
        // across openings.
        super.updateMenu();

        this.clearShortCuts();

        this.addShortCut(new ShowDefaultViewAction());
        this.addShortCut(SeparatorDef.DEFAULT);
        // The list order here sets the menu order, which differs from the id order. For example,
        // id 8 appears before id 2.
        this.addShortCut(new ShowViewAction(0, Inter.getLocText("DS-Report_TableData")));
        this.addShortCut(new ShowViewAction(1, Inter.getLocText("DS-Server_TableData")));
        this.addShortCut(SeparatorDef.DEFAULT);
        this.addShortCut(new ShowViewAction(8, Inter.getLocText("Parameter")));
        this.addShortCut(SeparatorDef.DEFAULT);
        this.addShortCut(new ShowViewAction(2, Inter.getLocText("Template")));
        this.addShortCut(new ShowViewAction(5, Inter.getLocText("Log")));
        this.addShortCut(new ShowViewAction(7, Inter.getLocText("ExpandD-Cell_Expand_Attributes")));
        this.addShortCut(new ShowViewAction(6, Inter.getLocText("Desktop")));
        this.addShortCut(new ShowViewAction(10, Inter.getLocText("ServerM-Widget_Manager")));

        // Repaints and revalidates so the rebuilt entries show.
        createdJMenu.repaint(10);
        createdJMenu.revalidate();


    }

    /**
     * The check state is asked of the frame each time instead of being stored, so it always
     * matches the frame's current views.
     */
    public class ShowViewAction extends CheckBoxAction {
        /**
         * An id understood by DesignerFrame. This class only passes it through.
         */
        private int viewID = 0;

        public ShowViewAction(int viewID, String name) {
            this.viewID = viewID;
            this.setName(name);
        }

        public void actionPerformed(ActionEvent evt) {
            DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
            // Hands the id to the frame, which decides how the view changes.
            designerFrame.checkSelectView(this.viewID);
        }

        public boolean isSelected() {
            DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
            return designerFrame.isViewDisplayable(this.viewID);
        }
    }


    public class ShowDefaultViewAction extends UpdateAction {
        public ShowDefaultViewAction() {
            this.setName(Inter.getLocText("Default_View"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/cell/images/MultiView.gif"));
        }

        /**
         * If neither page is showing, nothing happens.
         */
        public void actionPerformed(ActionEvent evt) {
            DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
            if (designerFrame.isShowingWindow(DesignerFrame.DESIGNERPAGE)) {
                designerFrame.defaultViewDockingLayout();
            } else if (designerFrame.isShowingWindow(DesignerFrame.FORMPAGE)) {
                designerFrame.defaultFormDockingLayout();
            }
        }
    }
}
