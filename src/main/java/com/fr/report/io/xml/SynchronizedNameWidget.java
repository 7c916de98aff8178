/*
 * Keeps, per thread, the editors and the default values of parameters in two separate maps keyed
 * by parameter name. The put overload is chosen by the argument's static type, so only a
 * FieldEditor reaches the editor map and any other object lands among the values.
 */
package com.fr.report.io.xml;

import com.fr.report.web.ui.FieldEditor;

import java.util.HashMap;
import java.util.Map;

/**
 * The editors and default values that an old template gave its parameters, by parameter name,
 * kept per thread while the template is read.
 */
public class SynchronizedNameWidget {

    /**
     * Each thread gets its own fresh HashMap on its first get, so templates read on different
     * threads never see each other's entries.
     */
    private static final ThreadLocal WIDGETS = new ThreadLocal() {
        protected Object initialValue() {
            return new HashMap();
        }
    };
    private static final ThreadLocal VALUES = new ThreadLocal() {
        protected Object initialValue() {
            return new HashMap();
        }
    };

    private SynchronizedNameWidget() {
    }

    public static void put(String name, FieldEditor editor) {
        ((Map) WIDGETS.get()).put(name, editor);
    }

    /**
     * A later put with the same name replaces the earlier value.
     */
    public static void put(String name, Object value) {
        ((Map) VALUES.get()).put(name, value);
    }
}
