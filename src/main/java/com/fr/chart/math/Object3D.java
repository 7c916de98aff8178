/*
 * Lets a chart part expose and replace the Projection it is drawn through.
 */
package com.fr.chart.math;

/**
 * A chart part seen through a 3D projection.
 */
public interface Object3D {

    public Projection getProjection();

    public void setProjection(Projection projection);
}
