/*
 * Opens a widget configuration dialog filled from the shared WidgetManager and, on confirmation,
 * copies the edits back into that same manager, writes it and the privilege manager to the current
 * environment, and refreshes the designer's widget tree. The manager is edited in place, so
 * populate has to run before the dialog is shown and update only after it returns OK.
 */
package com.fr.design.actions.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.dav.Env;
import com.fr.design.actions.UpdateAction;
import com.fr.design.data.source.WidgetConfigPane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.web.privilege.core.DesignerPrivilegeUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.web.ui.WidgetManager;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

public class WidgetManagerAction extends UpdateAction {
    public WidgetManagerAction() {
        this.setName(Inter.getLocText("ServerM-Widget_Manager") + "(W)");
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/data/default_widget.png"));
    }

    public void actionPerformed(ActionEvent e) {
        DesignerFrame df = DesignerContext.getDesignerFrame();
        WidgetConfigPane widgetConfigPane = new WidgetConfigPane();
        BasicDialog dialog = widgetConfigPane.showWindow(df, Inter.getLocText("ServerM-Widget_Manager"), 880, 600);
        WidgetManager widgetManager = FRContext.getWidgetManager();
        widgetConfigPane.populate(widgetManager);
        dialog.setVisible(true);
        // OK_OPTION is the only return value that applies the edits; any other result leaves the
        // manager untouched.
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            widgetConfigPane.update(widgetManager);
            Env env = FRContext.getCurrentEnv();

            // If writing widgets.xml throws, privilege.xml is not written; either failure is only
            // logged as a warning, the in-memory manager keeps the edits, and the tree pane is
            // still refreshed.
            try {
                env.writeResource(widgetManager, "widgets.xml");
                env.writeResource(FRContext.getPrivilegeManager(), "privilege.xml");
            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }

            df.refreshWidgetConfigTreePane();
        }

    }

    public void update() {
        this.setEnabled(true);
        // Enabled by default; when privileges apply, the result of isMenuEnabled(12) decides
        // instead.
        if (DesignerPrivilegeUtils.needPrivilege()) {
            this.setEnabled(DesignerPrivilegeUtils.isMenuEnabled(12));
        }

    }
}
