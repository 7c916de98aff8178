/*
 * Holds static helpers that change how a DML config writes; the private constructor keeps the
 * class from being instantiated.
 */
package com.fr.report.write.config;

/**
 * Helpers on DML configs.
 */
public class DMLConfigUtils {

    private DMLConfigUtils() {
    }

    /**
     * Makes the config delete its row (found by the key columns) instead of updating or
     * inserting it, as for a row deleted in the form. Only an IntelliDMLConfig can; any other
     * config comes back as it is.
     */
    public static DMLConfig updateInsert2Delete(DMLConfig config) {
        // Sets the package-private delete field on the same object, so the caller's config changes
        // too; nothing is copied.
        if (config instanceof IntelliDMLConfig) {
            ((IntelliDMLConfig) config).delete = true;
        }
        return config;
    }
}
