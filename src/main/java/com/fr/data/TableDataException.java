/*
 * Checked exception the data set getters throw; the two-argument form keeps the underlying failure
 * as its cause.
 */
package com.fr.data;

/**
 * A data set could not be read.
 */
public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
