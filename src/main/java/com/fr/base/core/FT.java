/*
 * Holds a half-open index range fixed at construction. Nothing checks that from is at most to, and
 * toString writes interval notation, e.g. FT(2, 5) gives "[2, 5)".
 */
package com.fr.base.core;

import java.io.Serializable;

/**
 * A range of row or column indices: from is included, to is not.
 */
public class FT implements Serializable {

    private int from;
    private int to;

    public FT(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public String toString() {
        return "[" + from + ", " + to + ")";
    }
}
