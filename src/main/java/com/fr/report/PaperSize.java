/*
 * Holds a paper's width and height in inches as a value with no setters, compared field by field.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * A paper's width and height in inches.
 */
public class PaperSize implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final PaperSize PAPERSIZE_A4 = new PaperSize(8.27, 11.69);

    private double width;
    private double height;

    public PaperSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public boolean equals(Object obj) {
        return obj instanceof PaperSize && ((PaperSize) obj).width == width && ((PaperSize) obj).height == height;
    }

    /**
     * Truncates each side to hundredths of an inch before combining; sizes that are equal have
     * identical doubles and so equal hashes.
     */
    public int hashCode() {
        return (int) (width * 100) * 31 + (int) (height * 100);
    }
}
