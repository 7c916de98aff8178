/*
 * Default base for dictionaries: it depends on no parameters, keeps nothing in XML and clones
 * through Object.clone, so a subclass overrides only what it needs.
 */
package com.fr.data;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Base of the dictionaries: no dependence and nothing of its own to keep in XML.
 */
public abstract class AbstractDict implements Dictionary {

    private static final long serialVersionUID = 1L;

    /**
     * Returns a new empty array on every call, never null, so callers can loop over it without a
     * check.
     */
    public String[] getDependence() {
        return new String[0];
    }

    /**
     * Drops what the dictionary worked out from its formulas or data, so that it is made again.
     */
    public void reset() {
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
