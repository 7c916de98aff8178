/*
 * Binds long text through a reader sized to the string's char count; a null value binds SQL NULL
 * typed as CLOB.
 */
package com.fr.data.core.db.handler;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ClobTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        // A value that is not a String fails this cast.
        String s = (String) obj;
        if (s != null) {
            ps.setCharacterStream(index, new StringReader(s), s.length());
        } else {
            ps.setNull(index, Types.CLOB);
        }
    }
}
