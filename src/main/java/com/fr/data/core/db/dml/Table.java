/*
 * Holds a table's schema and name; toString joins them for display, while toStatementSQLString
 * leaves the SQL form, such as any quoting, to a dialect.
 */
package com.fr.data.core.db.dml;

import com.fr.base.StringUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.io.Serializable;

/**
 * A database table: its schema (may be blank) and name.
 */
public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    private String schema;
    private String name;

    public Table(String name) {
        this(null, name);
    }

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * The table as the dialect writes it in SQL; the default dialect when none is given.
     */
    public String toStatementSQLString(Dialect dialect) {
        return (dialect == null ? DialectFactory.getDefaultDialect() : dialect).table2SQL(this);
    }

    /**
     * "schema.name", or the name alone when there is no schema.
     */
    public String toString() {
        // A null or blank schema is left out, so Table("sales") gives "sales" and Table("dw",
        // "sales") gives "dw.sales".
        return StringUtils.isBlank(schema) ? name : schema + "." + name;
    }
}
