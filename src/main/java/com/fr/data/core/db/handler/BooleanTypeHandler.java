package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Strings are trimmed and parsed, so only "true" in any case yields true.
 */
public class BooleanTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        if (obj instanceof String) {
            obj = Boolean.valueOf(((String) obj).trim());
        }
        ps.setBoolean(index, (Boolean) obj);
    }
}
