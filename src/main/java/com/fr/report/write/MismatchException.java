/*
 * Checked exception thrown by AbstractSubmiter.execute when the condition is not true; its message
 * names the condition.
 */
package com.fr.report.write;

/**
 * A submitter's condition does not hold for the report, so it submits nothing.
 */
public class MismatchException extends Exception {

    public MismatchException(String message) {
        super(message);
    }
}
