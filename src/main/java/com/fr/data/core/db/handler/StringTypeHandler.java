/*
 * Binds any value as text through its string form, while null is passed to setString as SQL NULL.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setString(index, obj == null ? null : new StringBuffer().append(obj).append("").toString());
    }
}
