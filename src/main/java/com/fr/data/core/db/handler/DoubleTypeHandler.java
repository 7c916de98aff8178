/*
 * Binds a double parameter by unboxing a Double; a null value throws NullPointerException during
 * unboxing.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DoubleTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setDouble(index, (Double) obj);
    }
}
