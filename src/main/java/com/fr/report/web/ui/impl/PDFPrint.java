/*
 * Defines a toolbar button with the localized PDF_Print label; clicking it runs script that calls
 * pdfPrint() on the report's content panel.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: prints the report through PDF.
 */
public class PDFPrint extends ToolBarButton {

    public PDFPrint() {
        super(Inter.getLocText("PDF_Print"), IconManager.PDFPRINT.getName());
    }

    protected String clickAction(Repository repository) {
        // The script is the content panel expression from WebContentUtils followed by the call.
        return WebContentUtils.getContentPanel(repository) + ".pdfPrint();";
    }
}
