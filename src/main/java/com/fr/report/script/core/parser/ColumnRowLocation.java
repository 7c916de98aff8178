/*
 * A location is a list of steps, or the shared ALL instance for !0, which the parser returns
 * itself.
 */
package com.fr.report.script.core.parser;


/**
 * The location part of a cell reference: its steps along the parent cells, or ALL (written !0)
 * for every instance.
 */
public class ColumnRowLocation {


    public static final ColumnRowLocation ALL = new ColumnRowLocation(new LocationDim[0]);

    private LocationDim[] dims;

    public ColumnRowLocation(LocationDim[] dims) {
        this.dims = dims;
    }

    public LocationDim[] getDims() {
        return dims;
    }

    public String toString() {
        // ALL is recognised by identity: any other location with no steps prints as an empty
        // string, not as !0.
        if (this == ALL) {
            return "!0";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dims.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(dims[i]);
        }
        return sb.toString();
    }
}
