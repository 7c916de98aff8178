/*
 * Reports formula parse failures as a checked exception, so callers must catch or declare it. The
 * constructors only pass the message and cause on to Exception.
 */
package com.fr.base.core.antlr;

/**
 * Thrown when a formula cannot be parsed.
 */
public class ANTLRException extends Exception {

    public ANTLRException() {
        super();
    }

    public ANTLRException(String message) {
        super(message);
    }

    public ANTLRException(String message, Throwable cause) {
        super(message, cause);
    }
}
