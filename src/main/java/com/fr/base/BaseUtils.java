/*
 * Loads images and icons by path, trying the class path first and then the file system. When
 * neither has the image, it falls back to a blank transparent 16x16 image, so callers never get
 * null. readIcon wraps readImage's result and shares that fallback. Images are written out through
 * ImageIO, and A1 cell text is handed to ColumnRow for parsing.
 */
package com.fr.base;

import com.fr.base.core.GraphHelper;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;

/**
 * Reads icons and images; a missing resource gives a blank placeholder.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * An icon from the class path; a blank 16x16 icon when it is missing.
     */
    public static Icon readIcon(String resource) {
        return new ImageIcon(readImage(resource));
    }

    /**
     * An image from the class path, or else from the file system; a blank 16x16 image when
     * neither has it.
     */
    public static Image readImage(String path) {
        Image image = null;
        try {
            // A leading slash is added so getResource looks from the class-path root instead of
            // this class's package; a null path skips both lookups.
            URL url = path == null ? null : BaseUtils.class.getResource(path.startsWith("/") ? path : "/" + path);
            if (url != null) {
                image = ImageIO.read(url);
            } else if (path != null && new File(path).isFile()) {
                image = ImageIO.read(new File(path));
            }
        } catch (IOException e) {
            FRContext.getLogger().warning(e.getMessage());
        }
        // The blank image covers three cases: a missing file, a read error already logged, and a
        // format no ImageIO reader decodes, since ImageIO.read then returns null.
        return image == null ? new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB) : image;
    }

    /**
     * Writes the image in the format (e.g. "png"); a failing stream gives an UncheckedIOException.
     */
    public static void writeImage(Image image, String format, OutputStream out) {
        // ImageIO writes only RenderedImages, so any other Image is first converted through
        // GraphHelper; the stream stays open for the caller to close.
        RenderedImage ri = image instanceof RenderedImage ? (RenderedImage) image : GraphHelper.createBufferedImageFromImage(image);
        try {
            ImageIO.write(ri, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A cell address from its A1 text.
     */
    public static ColumnRow convertCellStringToColumnRow(String cellString) {
        return ColumnRow.valueOf(cellString);
    }
}
