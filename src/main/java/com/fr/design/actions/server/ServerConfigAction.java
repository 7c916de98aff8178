/*
 * Shows the server parameter dialog filled from the config manager and, on OK, updates that
 * manager and writes it to the current env as config.xml. Cancel leaves the manager untouched.
 * update() keeps the UpdateAction default, so nothing here disables the action.
 */
package com.fr.design.actions.server;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.web.EditReportServerParameterDialog;
import com.fr.dialog.BaseDialog;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

/**
 * The report server's configuration, written into the env's config.xml.
 */
public class ServerConfigAction extends UpdateAction {
    public ServerConfigAction() {
        this.setName(Inter.getLocText("ReportServerP-Report_server_parameter") + "(C)");
        this.setMnemonic('C');
    }

    public void actionPerformed(ActionEvent e) {
        EditReportServerParameterDialog dialog = EditReportServerParameterDialog.showWindow(DesignerContext.getDesignerFrame());
        dialog.populate(FRContext.getConfigManager());
        dialog.setVisible(true);
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            // The manager is changed in memory first; if the write then fails, the warning is
            // logged and the in-memory changes stay.
            dialog.update(FRContext.getConfigManager());
            try {
                FRContext.getCurrentEnv().writeResource(FRContext.getConfigManager(), "config.xml");
            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
        }
    }
}
