/*
 * Binds a boolean parameter from a Boolean value or its text.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        if (obj instanceof String) {
            // Trimmed text is parsed without regard to case: " TRUE " gives true, and any other
            // text, including "", gives false.
            obj = Boolean.valueOf(((String) obj).trim());
        }
        if (obj == null) {
            ps.setNull(index, Types.BOOLEAN);
        } else {
            ps.setBoolean(index, (Boolean) obj);
        }
    }
}
