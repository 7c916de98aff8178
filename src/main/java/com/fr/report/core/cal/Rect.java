/*
 * A mutable rectangle of cell coordinates; union only widens it, so folding many Rects into one
 * gives the smallest area holding them all.
 */
package com.fr.report.core.cal;

/**
 * A cell area with inclusive bounds.
 */
class Rect {
    int left;
    int top;
    int right;
    int bottom;

    Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Grows this area to cover r as well.
     */
    void union(Rect r) {
        left = Math.min(left, r.left);
        top = Math.min(top, r.top);
        right = Math.max(right, r.right);
        bottom = Math.max(bottom, r.bottom);
    }
}
