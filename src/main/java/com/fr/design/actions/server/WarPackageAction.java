/*
 * Menu action that opens a WAR packaging dialog over the designer frame and, when the user
 * confirms with OK, asks the same pane to generate the package; the action is enabled only while
 * the current environment is a LocalEnv.
 */
package com.fr.design.actions.server;

import com.fr.base.FRContext;
import com.fr.base.dav.LocalEnv;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.tools.WarPackagePane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;

import java.awt.event.ActionEvent;

public class WarPackageAction extends UpdateAction {
    public WarPackageAction() {
        this.setName("WAR");
        this.setMnemonic('W');
    }

    public void actionPerformed(ActionEvent e) {
        DesignerFrame df = DesignerContext.getDesignerFrame();
        WarPackagePane pane = new WarPackagePane();
        BasicDialog dialog = pane.showWindow(df);
        dialog.setVisible(true);
        // The return value is read only after setVisible has been called, and any result other
        // than OK_OPTION means generateWar is never called.
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            pane.generateWar();
        }

    }

    public void update() {
        if (FRContext.getCurrentEnv() instanceof LocalEnv) {
            this.setEnabled(true);
        } else {
            this.setEnabled(false);
        }
    }
}
