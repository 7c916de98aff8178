/*
 * Binds a float parameter by unboxing a Float; a null value throws NullPointerException during
 * unboxing.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FloatTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setFloat(index, (Float) obj);
    }
}
