/*
 * Defines a toolbar button with the localized Export-Word label and the WORD icon; clicking it
 * calls exportReportToWord() on the content panel.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Menu item: exports the report as Word.
 */
public class Word extends ToolBarButton {

    public Word() {
        super(Inter.getLocText("Export-Word"), IconManager.WORD.getName());
    }

    protected String clickAction(Repository repository) {
        // The script is the content panel expression followed by the call.
        return WebContentUtils.getContentPanel(repository) + ".exportReportToWord();";
    }
}
