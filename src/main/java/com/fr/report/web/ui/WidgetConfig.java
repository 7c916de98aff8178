package com.fr.report.web.ui;

import com.fr.base.XMLable;

/**
 * A widget kept under a name on the server, from which widgets are made.
 */
public interface WidgetConfig extends XMLable {

    /**
     * A new widget as configured.
     */
    public Widget toWidget();
}
