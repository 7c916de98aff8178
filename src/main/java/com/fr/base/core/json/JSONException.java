/*
 * Reports JSON failures as a checked exception. The wrapping constructor copies the cause's
 * message so the text matches the underlying error.
 */
package com.fr.base.core.json;

/**
 * Thrown when JSON text cannot be parsed or a value cannot be stored or read.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    /**
     * The cause must not be null, because its message is read before super is called.
     */
    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
