/*
 * Binds a binary large object parameter by first turning the value into a byte array, then
 * streaming those bytes with their exact length. It accepts byte arrays, streams, Blobs, uploaded
 * images, images encoded as PNG, and the text form of any other object. A null value binds SQL
 * NULL typed as BLOB.
 */
package com.fr.data.core.db.handler;

import com.fr.base.FRContext;
import com.fr.report.core.UploadedImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

import javax.imageio.ImageIO;

public class BlobTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        if (null != obj) {
            // Starts empty so that a failed PNG encoding still binds a zero-length value rather
            // than NULL.
            byte[] bytes = new byte[0];
            if (obj instanceof byte[]) {
                bytes = (byte[]) obj;
            } else if (obj instanceof InputStream || obj instanceof Blob) {
                if (obj instanceof Blob) {
                    // A Blob is swapped for its binary stream so that the stream branch below
                    // reads both cases.
                    obj = ((Blob) obj).getBinaryStream();
                }
                // The whole stream is buffered in memory, 32 KB per read, because the exact length
                // is needed for binding. An IOException is rethrown as an SQLException.
                try {
                    byte[] cache = new byte[4096 * 8];
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    int length;
                    while ((length = ((InputStream) obj).read(cache)) != -1) {
                        os.write(cache, 0, length);
                    }
                    bytes = os.toByteArray();
                } catch (IOException e) {
                    throw new SQLException(e.getMessage(), e);
                }
            } else if (obj instanceof UploadedImage) {
                bytes = ((UploadedImage) obj).getBytes();
            } else if (obj instanceof BufferedImage) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // ImageIO.write returns false when no PNG writer applies, which leaves the
                    // bytes empty; an IOException is only logged, not rethrown.
                    if (ImageIO.write((BufferedImage) obj, "png", baos)) {
                        bytes = baos.toByteArray();
                        baos.close();
                    }
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            } else {
                // Any other object falls back to its string form, encoded with the platform
                // default charset.
                bytes = new StringBuffer().append("").append(obj).toString().getBytes();
            }
            ps.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
        } else {
            ps.setNull(index, Types.BLOB);
        }
    }
}
