/*
 * Defines a toolbar button with the localized Applet_Print label; clicking it runs script that
 * calls appletPrint() on the report's content panel.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: prints the report through the print applet.
 */
public class AppletPrint extends ToolBarButton {

    public AppletPrint() {
        super(Inter.getLocText("Applet_Print"), IconManager.APPLETPRINT.getName());
    }

    protected String clickAction(Repository repository) {
        // Returns the content panel expression from WebContentUtils followed by the call.
        return WebContentUtils.getContentPanel(repository) + ".appletPrint();";
    }
}
