/*
 * Binds an uploaded image's bytes as a byte array parameter; a null value or a value of another
 * type throws on the cast or the call.
 */
package com.fr.data.core.db.handler;

import com.fr.report.core.UploadedImage;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UploadedImageTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        ps.setBytes(index, ((UploadedImage) obj).getBytes());
    }
}
