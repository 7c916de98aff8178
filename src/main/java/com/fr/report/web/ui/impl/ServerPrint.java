/*
 * Defines a toolbar button with the localized Server_Print label and the PRINT icon; clicking it
 * calls serverPrint() on the content panel.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: prints the report on a printer of the server.
 */
public class ServerPrint extends ToolBarButton {

    public ServerPrint() {
        super(Inter.getLocText("Server_Print"), IconManager.PRINT.getName());
    }

    protected String clickAction(Repository repository) {
        // The script is the content panel expression from WebContentUtils followed by the call.
        return WebContentUtils.getContentPanel(repository) + ".serverPrint();";
    }
}
