/*
 * Turns an image into PNG bytes when the object is built and decodes them on request, so only a
 * byte array goes through Java serialization. A null image leaves the bytes null, and getImage
 * then answers null.
 */
package com.fr.base.core.serializable;

import com.fr.base.core.GraphHelper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * Carries an image through serialization, as PNG bytes.
 */
public class ImageSerializable implements Serializable {

    private byte[] png;

    public ImageSerializable(Image image) {
        if (image == null) {
            return;
        }
        // ImageIO.write takes a RenderedImage, so an image that is not already a BufferedImage is
        // first drawn into one.
        BufferedImage bi = image instanceof BufferedImage ? (BufferedImage) image : GraphHelper.createBufferedImageFromImage(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, "png", out);
        } catch (IOException e) {
            // A write failure comes out as an unchecked exception, so the constructor declares no
            // IOException.
            throw new UncheckedIOException(e);
        }
        this.png = out.toByteArray();
    }

    /**
     * The image decoded from the PNG bytes; null if there was none or it cannot be decoded.
     */
    public Image getImage() {
        if (png == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(png));
        } catch (IOException e) {
            return null;
        }
    }
}
