/*
 * Unchecked, so formula evaluation can throw it up through callers that declare no exceptions.
 */
package com.fr.report.core;

/**
 * Cells or formulas depend on each other in a loop, so the sheet cannot be calculated.
 */
public class DeathCycleException extends RuntimeException {

    public DeathCycleException(String message) {
        super(message);
    }
}
