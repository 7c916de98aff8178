/*
 * Serializable holder of a database object's schema, name and type, used as a list entry.
 */
package com.fr.data.core.db;

import java.io.Serializable;

/**
 * A table, view or procedure of a database: its schema, name and type ("TABLE", "VIEW"...).
 */
public class TableProcedure implements Serializable {

    private static final long serialVersionUID = 1L;

    private String schema;
    private String name;
    private String type;

    public TableProcedure(String schema, String name, String type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, as lists show it.
     */
    public String toString() {
        // Shows the name only, so objects of the same name in different schemas look alike in a
        // list.
        return name;
    }
}
