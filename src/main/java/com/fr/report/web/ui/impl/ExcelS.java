/*
 * Defines a toolbar button with the localized Export-Excel-Sheet label; clicking it asks the
 * content panel for an Excel export in 'sheet' mode.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: exports the report to Excel with a sheet for each page.
 */
public class ExcelS extends ToolBarButton {

    public ExcelS() {
        super(Inter.getLocText("Export-Excel-Sheet"), IconManager.EXCEL.getName());
    }

    protected String clickAction(Repository repository) {
        // Uses the same exportReportToExcel call as Excel and ExcelO, here with the 'sheet'
        // argument.
        return WebContentUtils.getContentPanel(repository) + ".exportReportToExcel('sheet');";
    }
}
