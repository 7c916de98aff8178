/*
 * Contract for writing one value into one prepared statement parameter slot.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface SQLTypeHandler {
    void setValue(PreparedStatement ps, int index, Object obj) throws SQLException;
}
