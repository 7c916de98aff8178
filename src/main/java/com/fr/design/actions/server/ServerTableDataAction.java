/*
 * Opens a modal dialog that lists the server's data sets in a TableDataListPane, filled from an
 * EnvTableDataOP. The dialog runs until the user closes it. On OK the edits are written back
 * through the same op, and the designer's data set tree is refreshed so it shows them.
 */
package com.fr.design.actions.server;

import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.data.EnvTableDataOP;
import com.fr.design.data.source.TableDataListPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;

import java.awt.event.ActionEvent;

/**
 * The server's data sets and database connections, written into the env's datasource.xml; the
 * data set views show them after.
 */
public class ServerTableDataAction extends UpdateAction {
    public ServerTableDataAction() {
        // The "(S)" suffix in the name matches the mnemonic set on the next line.
        this.setName(Inter.getLocText("DS-Server_TableData") + "(S)");
        this.setMnemonic('S');
    }

    public void actionPerformed(ActionEvent e) {
        EnvTableDataOP op = new EnvTableDataOP();
        TableDataListPane pane = new TableDataListPane(true);
        BasicDialog dialog = pane.showWindow(DesignerContext.getDesignerFrame(), Inter.getLocText("DS-Server_TableData"), 880, 600);
        // The pane is filled after the dialog exists but before it is shown. Because the dialog is
        // modal, setVisible blocks until it closes, so the return value read below is the user's
        // final answer.
        pane.populate(op);
        dialog.setModal(true);
        dialog.setVisible(true);
        // On cancel nothing is written back and the tree is not refreshed.
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            pane.update(op);
            DesignerContext.getDesignerFrame().refreshTableDataTreePane();
        }
    }
}
