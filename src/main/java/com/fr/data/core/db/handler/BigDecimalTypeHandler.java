/*
 * Binds a decimal parameter from a BigDecimal or from its text form.
 */
package com.fr.data.core.db.handler;

import com.fr.base.StringUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class BigDecimalTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        // An empty string becomes SQL NULL, and other strings are parsed: "12.50" binds 12.50,
        // while non-numeric text throws NumberFormatException.
        if (obj instanceof String && StringUtils.isEmpty((String) obj)) {
            ps.setNull(index, Types.NUMERIC);
        } else if (obj instanceof String) {
            ps.setBigDecimal(index, new BigDecimal((String) obj));
        } else {
            ps.setBigDecimal(index, (BigDecimal) obj);
        }
    }
}
