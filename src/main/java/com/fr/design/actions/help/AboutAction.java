/*
 * Help menu action that shows the about box. Each trigger builds a new AboutPane and opens it in
 * an AboutDialog over the designer frame.
 */
package com.fr.design.actions.help;

import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.help.AboutDialog;
import com.fr.design.help.AboutPane;
import com.fr.design.mainframe.DesignerContext;

import java.awt.event.ActionEvent;

/**
 * 显示关于报表设计器的对话框
 */
public class AboutAction extends UpdateAction {
    /**
     * 构造函数
     */
    public AboutAction() {
        this.setName(Inter.getLocText("M_Help-About_Software"));
        this.setMnemonic('S');
    }

    /**
     * 操作触发事件
     *
     * @param evt 事件对象
     */
    public void actionPerformed(ActionEvent evt) {
        AboutPane abPane = new AboutPane();

        // The owner frame is looked up from DesignerContext each time the action fires, not
        // stored.
        new AboutDialog(DesignerContext.getDesignerFrame(),
                abPane).setVisible(true);
    }
}
