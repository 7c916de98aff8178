/*
 * Binds any java.util.Date as a timestamp built from its millisecond value, so the time of day is
 * kept; a null value throws.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class DateTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setTimestamp(index, new Timestamp(((Date) obj).getTime()));
    }
}
