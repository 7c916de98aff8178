/*
 * Reuses every TextEditor setting and changes only the xtype sent to the browser and equality,
 * which requires both sides to be Password.
 */
package com.fr.report.web.ui;

/**
 * A text editor that hides what is typed.
 */
public class Password extends TextEditor {

    public Password() {
    }

    public String getXType() {
        return "password";
    }

    public boolean equals(Object obj) {
        return obj instanceof Password && super.equals(obj);
    }
}
