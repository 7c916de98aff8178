/*
 * Reuses every TextEditor setting and changes only the xtype sent to the browser and equality,
 * which requires both sides to be TextArea.
 */
package com.fr.report.web.ui;

/**
 * A text editor of several lines.
 */
public class TextArea extends TextEditor {

    public TextArea() {
    }

    public String getXType() {
        return "textarea";
    }

    public boolean equals(Object obj) {
        return obj instanceof TextArea && super.equals(obj);
    }
}
