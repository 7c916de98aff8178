/*
 * Binds a value that is already a java.sql.Date; a null reference goes straight to setDate.
 */
package com.fr.data.core.db.handler;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBDateTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setDate(index, (Date) obj);
    }
}
