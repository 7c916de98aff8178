/*
 * Walks an array of page iterators in order, skipping any that are exhausted; current only moves
 * forward, so an earlier iterator is never asked again.
 */
package com.fr.report;

import java.util.NoSuchElementException;

/**
 * The pages of several iterators, one iterator after the other.
 */
public class PageIteratorChain extends PageIterator {

    private PageIterator[] iterators;
    private int current = 0;

    public PageIteratorChain(PageIterator[] iterators) {
        this.iterators = iterators;
    }

    public boolean sizePredictable() {
        // The chain is predictable only if every part is; an empty array counts as predictable.
        for (int i = 0; i < iterators.length; i++) {
            if (!iterators[i].sizePredictable()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasNext() {
        // Moves current past every exhausted iterator, which next relies on so that
        // iterators[current] has a page; an empty array makes this false at once.
        while (current < iterators.length && !iterators[current].hasNext()) {
            current++;
        }
        return current < iterators.length;
    }

    public ReportPage next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return iterators[current].next();
    }
}
