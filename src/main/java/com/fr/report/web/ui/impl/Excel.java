/*
 * Defines a toolbar button with the localized Export-Excel-Page label; clicking it asks the
 * content panel for an Excel export in 'page' mode.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: exports the report to Excel page by page.
 */
public class Excel extends ToolBarButton {

    public Excel() {
        super(Inter.getLocText("Export-Excel-Page"), IconManager.EXCEL.getName());
    }

    protected String clickAction(Repository repository) {
        // The 'page' argument is the only thing that sets this button apart from ExcelO and
        // ExcelS.
        return WebContentUtils.getContentPanel(repository) + ".exportReportToExcel('page');";
    }
}
