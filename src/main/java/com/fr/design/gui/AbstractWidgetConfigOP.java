/*
 * Default operations that a widget config tree works through: init lists nothing, changes are
 * discarded, and renames are refused by returning false. A subclass overrides the operations it
 * supports.
 */
package com.fr.design.gui;

import com.fr.report.web.ui.WidgetConfig;

import java.util.Map;

/**
 * Where the widget manager's tree keeps its widget configs; this base keeps none, and
 * subclasses save the changes where they belong.
 */
public abstract class AbstractWidgetConfigOP {

    /**
     * The configs to show by name; null for none.
     */
    public Map<String, WidgetConfig> init() {
        return null;
    }

    public boolean interceptButtonEnabled() {
        return false;
    }

    public void putWidgetConfigAction(String name, WidgetConfig widgetConfig) {
    }

    public void removeWidgetConfigAction(String name) {
    }

    public boolean renameWidgetConfigAction(String oldName, String newName) {
        return false;
    }
}
