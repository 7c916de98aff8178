/*
 * Finds the report being edited through DesignUtils for its subclasses. getReportPane goes through
 * getEditedReportPane, so overriding getEditedReportPane changes both.
 */
package com.fr.design.actions;

import com.fr.cell.ReportPane;
import com.fr.design.gui.core.DesignUtils;

/**
 * An action on the report being edited.
 */
public abstract class ReportAction extends UpdateAction {

    /**
     * The pane of the report being edited, null when no report is open.
     */
    public ReportPane getReportPane() {
        return getEditedReportPane();
    }

    public ReportPane getEditedReportPane() {
        return DesignUtils.getEditedReportPane();
    }

    /**
     * Ends the cell editing of the template so that its report holds what was typed; false stops
     * the save.
     */
    public boolean saveReportParameterAttr() {
        ReportPane reportPane = getEditedReportPane();
        if (reportPane != null) {
            reportPane.stopEditing();
        }
        // The result is true whether or not a report was open, since with no report there is no
        // editing to stop.
        return true;
    }
}
