/*
 * Binds the value with setObject, which leaves the choice of SQL type to the JDBC driver.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ObjectTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setObject(index, obj);
    }
}
