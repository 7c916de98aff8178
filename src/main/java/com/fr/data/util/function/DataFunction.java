package com.fr.data.util.function;

/**
 * A function that sums up the values of a data column (sum, count, average...). Its class name
 * ends in "Function", which gives its display name.
 */
public interface DataFunction extends Cloneable, java.io.Serializable {

    /**
     * The summary of the values.
     */
    public Object run(Object[] values);
}
