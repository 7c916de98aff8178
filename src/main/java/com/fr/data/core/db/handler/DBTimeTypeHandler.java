/*
 * Binds a value that is already a java.sql.Time; a null reference goes straight to setTime.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;

public class DBTimeTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setTime(index, (Time) obj);
    }
}
