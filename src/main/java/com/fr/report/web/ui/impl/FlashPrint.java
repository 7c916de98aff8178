/*
 * Defines a toolbar button with the localized Flash_Print label; clicking it runs script that
 * calls flashPrint() on the report's content panel.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: prints the report through Flash.
 */
public class FlashPrint extends ToolBarButton {

    public FlashPrint() {
        super(Inter.getLocText("Flash_Print"), IconManager.FLASHPRINT.getName());
    }

    protected String clickAction(Repository repository) {
        // The script is the content panel expression from WebContentUtils followed by the call.
        return WebContentUtils.getContentPanel(repository) + ".flashPrint();";
    }
}
