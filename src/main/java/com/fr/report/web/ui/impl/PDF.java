/*
 * Defines a toolbar button with the localized Export-PDF label and the PDF icon; clicking it calls
 * exportReportToPDF() on the content panel.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: exports the report as PDF.
 */
public class PDF extends ToolBarButton {

    public PDF() {
        super(Inter.getLocText("Export-PDF"), IconManager.PDF.getName());
    }

    protected String clickAction(Repository repository) {
        // The script is the content panel expression followed by the call.
        return WebContentUtils.getContentPanel(repository) + ".exportReportToPDF();";
    }
}
