/*
 * Holds one sheet executer per thread in a shared static map; put registers or replaces a thread's
 * entry and removeSheetExecuter drops it.
 */
package com.fr.report.core.cal;

import java.util.Hashtable;
import java.util.Map;

/**
 * The sheet executer running on each thread.
 */
final class SynchronizedSEList {
    /**
     * Hashtable synchronizes each call and rejects a null thread or executer.
     */
    private static final Map THREAD_SE = new Hashtable();

    private SynchronizedSEList() {
    }

    public static void put(Thread thread, SheetExecuter se) {
        THREAD_SE.put(thread, se);
    }

    public static void removeSheetExecuter(Thread thread) {
        THREAD_SE.remove(thread);
    }
}
