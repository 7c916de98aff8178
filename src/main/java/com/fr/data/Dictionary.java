package com.fr.data;

import com.fr.base.XMLable;
import com.fr.report.script.Calculator;

import java.util.Iterator;

/**
 * Maps values (models) to the texts shown for them (views).
 */
public interface Dictionary extends XMLable {

    /**
     * The names of the parameters the dictionary depends on.
     */
    public String[] getDependence();

    /**
     * The entries of the dictionary, each an MV (model and view).
     */
    public Iterator entrys(Calculator calculator);

    /**
     * The view of the key, null when the dictionary has none.
     */
    public Object get(Object key, Calculator calculator);
}
