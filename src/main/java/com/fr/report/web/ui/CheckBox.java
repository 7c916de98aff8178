/*
 * Check box editor: it tells the browser xtype "checkbox" and equals only CheckBoxes for which
 * super.equals also holds.
 */
package com.fr.report.web.ui;

/**
 * A single check box whose value is whether it is ticked.
 */
public class CheckBox extends FieldEditor {

    public CheckBox() {
    }

    public String getXType() {
        return "checkbox";
    }

    public boolean equals(Object obj) {
        return obj instanceof CheckBox && super.equals(obj);
    }
}
