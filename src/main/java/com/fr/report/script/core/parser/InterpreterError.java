/*
 * Unchecked error that carries a message and the cause of an interpreter failure.
 */
package com.fr.report.script.core.parser;

/**
 * An unexpected failure inside the formula interpreter.
 */
public class InterpreterError extends RuntimeException {

    public InterpreterError(String message, Throwable cause) {
        super(message, cause);
    }
}
