/*
 * Binds a parameter as a plain byte array, converting images and other objects to bytes first. It
 * follows the blob handler's conversions but passes the array straight to setBytes, and it has no
 * stream or Blob case.
 */
package com.fr.data.core.db.handler;

import com.fr.base.FRContext;
import com.fr.report.core.UploadedImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.imageio.ImageIO;

public class ByteArrayTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object obj)
            throws SQLException {
        // Stays empty if PNG encoding fails or finds no writer, so such an image binds zero bytes.
        byte[] bytes = new byte[0];
        if (obj instanceof byte[]) {
            bytes = (byte[]) obj;
        } else if (obj instanceof UploadedImage) {
            bytes = ((UploadedImage) obj).getBytes();
        } else if (obj instanceof BufferedImage) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                if (ImageIO.write((BufferedImage) obj, "png", baos)) {
                    bytes = baos.toByteArray();
                    baos.close();
                }
            } catch (IOException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        } else if (obj == null) {
            // Null is passed through, so the driver receives a null array.
            bytes = null;
        } else {
            bytes = new StringBuffer().append("").append(obj).toString().getBytes();
        }
        ps.setBytes(index, bytes);
    }
}
