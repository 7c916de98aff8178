/*
 * A checked exception carrying a message and, optionally, the failure that caused it, so the
 * cause's stack trace is kept.
 */
package com.fr.report.core;

/**
 * Filling in a form report or writing its data back failed.
 */
public class FormException extends Exception {

    public FormException(String message) {
        super(message);
    }

    public FormException(String message, Throwable cause) {
        super(message, cause);
    }
}
