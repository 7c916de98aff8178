/*
 * Checked exception with a message and an optional cause; both constructors pass them straight to
 * Exception.
 */
package com.fr.report.script.core.parser;

/**
 * A formula could not be parsed or evaluated.
 */
public class UtilEvalError extends Exception {

    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }
}
