/*
 * Provides null-tolerant equality and ordering for report values. equals recurses into arrays and
 * lists, and imageEquals compares decoded pixels. compare sorts mixed-type values by ranking their
 * kind first and comparing values only within the same kind.
 */
package com.fr.base.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Null-safe comparisons.
 */
public class ComparatorUtils {

    private ComparatorUtils() {
    }

    /**
     * Null-safe equality. Arrays (also of primitives) and lists are compared item by item.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
            // Wrapping each array in a one-element Object[] lets deepEquals handle primitive and
            // nested arrays alike. An int[] and a long[] holding the same numbers are still
            // unequal.
            return Arrays.deepEquals(new Object[]{obj1}, new Object[]{obj2});
        }
        // Lists of any implementation are compared position by position through this method, so
        // arrays nested inside lists are compared by content. A list never equals an array.
        if (obj1 instanceof List && obj2 instanceof List) {
            List list1 = (List) obj1;
            List list2 = (List) obj2;
            if (list1.size() != list2.size()) {
                return false;
            }
            for (int i = 0; i < list1.size(); i++) {
                if (!equals(list1.get(i), list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Other values use their own equals, so Integer 1 and Long 1 are unequal here even though
        // compare ranks them as equal.
        return obj1.equals(obj2);
    }

    /**
     * Column names of a data set match ignoring case; a null name matches nothing.
     */
    public static boolean tableDataColumnNameEquals(String name1, String name2) {
        // equalsIgnoreCase returns false for a null argument, so a null second name is also no
        // match.
        return name1 != null && name1.equalsIgnoreCase(name2);
    }

    /**
     * Two images are equal when both are null, or they have the same size and the same ARGB
     * value in every pixel.
     */
    public static boolean imageEquals(Image image1, Image image2) {
        if (image1 == image2) {
            return true;
        }
        if (image1 == null || image2 == null) {
            return false;
        }
        // An image that is not a BufferedImage is copied into an ARGB buffer. That copy first
        // blocks until the image has finished loading.
        BufferedImage bi1 = toBufferedImage(image1);
        BufferedImage bi2 = toBufferedImage(image2);
        int w = bi1.getWidth();
        int h = bi1.getHeight();
        if (w != bi2.getWidth() || h != bi2.getHeight()) {
            return false;
        }
        // getRGB converts every pixel to default ARGB, so images stored in different formats can
        // still compare equal.
        return Arrays.equals(bi1.getRGB(0, 0, w, h, null, 0, w), bi2.getRGB(0, 0, w, h, null, 0, w));
    }

    private static BufferedImage toBufferedImage(Image image) {
        return image instanceof BufferedImage ? (BufferedImage) image : GraphHelper.createBufferedImageFromImage(image);
    }

    /**
     * Orders values for sorting: null first, then numbers (by value), dates, booleans, and then
     * everything else (same-class Comparables by their own order, the rest by text).
     */
    public static int compare(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return 0;
        }
        if (obj1 == null || obj2 == null) {
            // Example: compare(null, 5) is -1, so nulls sort to the front.
            return obj1 == null ? -1 : 1;
        }
        int rank1 = rank(obj1);
        int rank2 = rank(obj2);
        if (rank1 != rank2) {
            // Example: a Date against the number 3 gives rank 1 against rank 0, so the number
            // sorts first whatever the values are.
            return rank1 < rank2 ? -1 : 1;
        }
        switch (rank1) {
            case 0:
                // Numbers of different classes are compared as doubles, so Integer 2 and Double
                // 2.0 give 0. Long values above 2^53 can lose precision here.
                return Double.compare(((Number) obj1).doubleValue(), ((Number) obj2).doubleValue());
            case 1:
                return ((Date) obj1).compareTo((Date) obj2);
            case 2:
                return ((Boolean) obj1).compareTo((Boolean) obj2);
            default:
                // Same-class Comparables use their natural order. Mixed classes, such as a String
                // against a Character, fall back to comparing their toString text.
                if (obj1 instanceof Comparable && obj1.getClass() == obj2.getClass()) {
                    return ((Comparable) obj1).compareTo(obj2);
                }
                return obj1.toString().compareTo(obj2.toString());
        }
    }

    private static int rank(Object obj) {
        if (obj instanceof Number) {
            return 0;
        }
        if (obj instanceof Date) {
            return 1;
        }
        return obj instanceof Boolean ? 2 : 3;
    }
}
