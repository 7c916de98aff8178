/*
 * Adds no settings to FieldEditor: only the radio xtype and an equality that requires both sides
 * to be Radio.
 */
package com.fr.report.web.ui;

/**
 * A single radio button whose value is whether it is chosen.
 */
public class Radio extends FieldEditor {

    public Radio() {
    }

    public String getXType() {
        return "radio";
    }

    public boolean equals(Object obj) {
        return obj instanceof Radio && super.equals(obj);
    }
}
