/*
 * Runs a template change on a menu or button event. actionPerformed hands the event to
 * executeUndoAction, which calls executeAction and, only when it returns true, tells the editing
 * frame through fireTemplateChanged.
 */
package com.fr.design.actions;

import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.JReportInternalFrame;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * An action that changes the template: executeAction does the change and tells whether
 * something changed.
 */
public abstract class UndoableAction extends ReportAction {

    public abstract boolean executeAction(EventObject evt);

    public void actionPerformed(ActionEvent evt) {
        executeUndoAction(evt);
    }

    /**
     * Runs executeAction; a change marks the template changed and repaints its pane.
     */
    protected void executeUndoAction(EventObject evt) {
        if (executeAction(evt)) {
            JReportInternalFrame frame = DesignUtils.getEditingReportFrame();
            // With no editing frame, the change is made but not reported.
            if (frame != null) {
                frame.fireTemplateChanged();
            }
        }
    }
}
