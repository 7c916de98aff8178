/*
 * Binds any java.util.Date as a SQL date built from its millisecond value; a null value throws
 * NullPointerException.
 */
package com.fr.data.core.db.handler;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DateOnlyTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setDate(index, new Date(((java.util.Date) obj).getTime()));
    }
}
