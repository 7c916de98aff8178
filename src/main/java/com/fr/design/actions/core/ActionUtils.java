/*
 * Static helpers that set an action's enabled state from the designer's state; the private
 * constructor means there are no instances.
 */
package com.fr.design.actions.core;

import com.fr.design.actions.UpdateAction;
import com.fr.design.gui.core.DesignUtils;

/**
 * Enabling rules shared by the actions.
 */
public class ActionUtils {

    private ActionUtils() {
    }

    /**
     * Enables the action only while a report is open for editing.
     */
    public static void checkContainReportEnabled(UpdateAction action) {
        action.setEnabled(DesignUtils.getEditedReportPane() != null);
    }
}
