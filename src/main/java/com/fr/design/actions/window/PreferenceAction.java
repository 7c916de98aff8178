/*
 * Shows the preference dialog filled from the shared DesignerEnvManager and, on OK, writes the
 * edits back into it, reloads the log settings and saves the manager to its XML file.
 */
package com.fr.design.actions.window;

import com.fr.base.Inter;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.window.PreferenceDialog;
import com.fr.dialog.BaseDialog;

import java.awt.event.ActionEvent;

public class PreferenceAction extends UpdateAction {
    public PreferenceAction() {
        this.setName(Inter.getLocText("M_Window-Preference") + "(P)");
        this.setMnemonic('P');
    }

    public void actionPerformed(ActionEvent e) {
        DesignerFrame df = DesignerContext.getDesignerFrame();
        PreferenceDialog dialog = PreferenceDialog.showWindow(df);
        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        dialog.populate(envManager);
        dialog.setVisible(true);
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            // update runs before saveXMLFile so the saved file holds the edits; any result other
            // than OK leaves the manager unedited by this action.
            dialog.update(envManager);
            DesignerEnvManager.loadLogSetting();
            envManager.saveXMLFile();
        }

    }
}
