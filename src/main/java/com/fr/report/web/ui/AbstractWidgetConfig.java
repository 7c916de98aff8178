/*
 * Abstract widget configuration: subclasses turn it into a Widget through toWidget, and clone is
 * the plain field-by-field Object copy.
 */
package com.fr.report.web.ui;

/**
 * Base of the widget configs kept by the WidgetManager.
 */
public abstract class AbstractWidgetConfig implements WidgetConfig {

    private static final long serialVersionUID = 1L;

    public abstract Widget toWidget();

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
