/*
 * Base for iterators over ReportPage objects: subclasses supply hasNext, next and sizePredictable,
 * while remove always throws.
 */
package com.fr.report;

import java.util.Iterator;

/**
 * The pages of a run report, one after the other.
 */
public abstract class PageIterator implements Iterator {

    /**
     * True when the number of pages is known before they are all made.
     */
    public abstract boolean sizePredictable();

    public abstract boolean hasNext();

    public abstract ReportPage next();

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
