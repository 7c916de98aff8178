package com.fr.report.web.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The widget configs of the server, by name.
 */
public class WidgetManager {

    private Map widgetConfigMap = new LinkedHashMap();
    private IconManager iconManager = new IconManager();

    /**
     * The config of the name, null when there is none.
     */
    public synchronized WidgetConfig getWidgetConfig(String name) {
        return (WidgetConfig) widgetConfigMap.get(name);
    }

    /**
     * The icons of the server's buttons and toolbars.
     */
    public IconManager getIconManager() {
        return iconManager;
    }

    public synchronized void putWidgetConfig(String name, WidgetConfig widgetConfig) {
        widgetConfigMap.put(name, widgetConfig);
    }
}
