/*
 * Root of the header and footer element types; it makes clone public, and Object.clone copies
 * fields by reference, so copies share fonts, formats and images.
 */
package com.fr.report.core.headerfooter;

import java.io.Serializable;

/**
 * An element of a page header or footer.
 */
public abstract class HFElement implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
