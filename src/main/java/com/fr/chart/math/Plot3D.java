/*
 * Extends Object3D with the plot depth that projected 3D plots read.
 */
package com.fr.chart.math;

/**
 * A 3D plot: its projection and its depth (-1 means as deep as the plot is wide).
 */
public interface Plot3D extends Object3D {

    public int getDeep();
}
