/*
 * Binds a value that is already a java.sql.Timestamp; a null reference goes straight to
 * setTimestamp.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DBTimestampTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setTimestamp(index, (Timestamp) obj);
    }
}
