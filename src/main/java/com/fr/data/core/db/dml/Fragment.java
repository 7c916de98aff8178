/*
 * Both methods take a dialect, so one fragment can be written with each database's own name
 * quoting.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A piece of SQL, written with "?" for its values (to prepare) or with the values (to read).
 */
public interface Fragment {

    public String toStatementSQLString(Dialect dialect);

    public String toNormalSQLString(Dialect dialect);
}
