/*
 * Base for single-table statements: it holds the target table and the dialect, and a flag saying
 * whether a statement may run without a where clause.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * Base of the statements on one table, written in a dialect.
 */
public abstract class AbstractDML implements DML {

    /**
     * Protected so subclasses can quote names with it when building SQL.
     */
    protected Dialect dialect;
    private Table table;
    /**
     * True by default, so a statement may touch every row unless this is set to false.
     */
    private boolean emptyWhereAllowed = true;

    public AbstractDML(Table table, Dialect dialect) {
        this.table = table;
        this.dialect = dialect;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Whether the statement may run without a where, i.e. on every row of the table.
     */
    public boolean isEmptyWhereAllowed() {
        return emptyWhereAllowed;
    }

    public void setEmptyWhereAllowed(boolean emptyWhereAllowed) {
        this.emptyWhereAllowed = emptyWhereAllowed;
    }
}
