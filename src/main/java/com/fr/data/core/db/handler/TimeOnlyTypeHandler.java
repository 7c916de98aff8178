/*
 * Binds any java.util.Date as a SQL time built from its milliseconds; a null value throws
 * NullPointerException.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;

public class TimeOnlyTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setTime(index, new Time(((Date) obj).getTime()));
    }
}
