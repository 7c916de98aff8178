/*
 * Converts fonts, images, backgrounds and chart markers to and from XML elements. Writing goes
 * through an XMLPrintWriter, and reading uses an XMLableReader that already stands on the element.
 * Each write method emits nothing for null. Each read method logs a decode or parse failure as a
 * warning and returns null instead of throwing, except readFRFont, whose number parsing can throw.
 * Images and non-color backgrounds travel as Base64 text, and serialized backgrounds go through
 * readSerializable, which rejects classes by name before they are resolved.
 */
package com.fr.base.xml;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.marker.Marker;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.logging.Level;

/**
 * XML of the base types: fonts, images and backgrounds.
 */
public class BaseXMLUtils {

    private BaseXMLUtils() {
    }

    /**
     * Accepts both tag names when reading, though writeFRFont only ever writes FRFont.
     */
    public static boolean isFRFontTagName(String tagName) {
        return "FRFont".equals(tagName) || "Font".equals(tagName);
    }

    /**
     * Writes the font as an FRFont element.
     */
    public static void writeFRFont(XMLPrintWriter writer, FRFont font) {
        if (font == null) {
            return;
        }
        // getSize2D is a float, so it goes through attr(double): a size of 12 is written as 12.0,
        // which Float.parseFloat reads back.
        writer.startTAG("FRFont").attr("name", font.getName()).attr("style", font.getStyle())
                .attr("size", font.getSize2D());
        // A black foreground and a zero underline are left out because readFRFont falls back to
        // exactly those values when the attributes are missing.
        if (!Color.black.equals(font.getForeground())) {
            writer.attr("foreground", font.getForeground().getRGB());
        }
        if (font.getUnderline() != 0) {
            writer.attr("underline", font.getUnderline());
        }
        writer.end();
    }

    /**
     * Reads the font element the reader stands on.
     */
    public static FRFont readFRFont(XMLableReader reader) {
        String name = reader.getAttr("name");
        String style = reader.getAttr("style");
        String size = reader.getAttr("size");
        String foreground = reader.getAttr("foreground");
        String underline = reader.getAttr("underline");
        // Every missing attribute gets a default: Dialog, style 0, size 12, black and no
        // underline. The foreground is read with alpha, matching the ARGB int that getRGB wrote. A
        // non-numeric attribute throws NumberFormatException.
        return FRFont.getInstance(name == null ? "Dialog" : name, style == null ? 0 : Integer.parseInt(style),
                size == null ? 12 : Float.parseFloat(size),
                foreground == null ? Color.black : new Color(Integer.parseInt(foreground), true),
                underline == null ? 0 : Integer.parseInt(underline));
    }

    /**
     * Writes the image as an Image element holding PNG bytes in Base64.
     */
    public static void writeImage(XMLPrintWriter writer, Image image) {
        if (image == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The PNG is encoded before startTAG, so a failure here is logged and leaves no Image
            // element at all.
            BaseUtils.writeImage(image, "png", out);
            writer.startTAG("Image").textNode(Base64.getEncoder().encodeToString(out.toByteArray())).end();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    public static Image readImage(XMLableReader reader) {
        String text = reader.getElementValue();
        if (text == null) {
            return null;
        }
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so text that was wrapped or indented still decodes. ImageIO.read returns null for
            // bytes it cannot read as an image.
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim())));
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes a Background element: a color background by its color, any other kind as its
     * serialized form in Base64.
     */
    public static void writeBackground(XMLPrintWriter writer, Background background) {
        if (background == null) {
            return;
        }
        writer.startTAG("Background").attr("class", background.getClass().getName());
        if (background instanceof ColorBackground) {
            Color color = ((ColorBackground) background).getColor();
            // A null color writes no attribute, and readBackground then passes null to
            // ColorBackground.getInstance.
            if (color != null) {
                writer.attr("color", color.getRGB());
            }
        } else {
            // The start tag is already written here, so a serialization failure leaves an element
            // with only the class attribute, which reads back as null.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(background);
                oos.close();
                writer.textNode(Base64.getEncoder().encodeToString(out.toByteArray()));
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        writer.end();
    }

    public static Background readBackground(XMLableReader reader) {
        String className = reader.getAttr("class");
        if (className != null && className.equals(ColorBackground.class.getName())) {
            String color = reader.getAttr("color");
            return ColorBackground.getInstance(color == null ? null : new Color(Integer.parseInt(color), true));
        }
        // Any other class name, or none, is read from the Base64 text. A failed or rejected read
        // is logged and yields null, and so does a value that isn't a Background, because the
        // ClassCastException is caught too.
        String text = reader.getElementValue();
        if (text == null) {
            return null;
        }
        try {
            return (Background) readSerializable(text);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads an object serialized into Base64 text. Only java.* and com.fr.* classes and arrays of
     * them or of primitives are resolved.
     */
    public static Object readSerializable(String text) throws IOException, ClassNotFoundException {
        // resolveClass is consulted for every class descriptor in the stream, nested ones
        // included, so a disallowed class fails the whole read with InvalidClassException before
        // that class is loaded.
        return new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim()))) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "class not allowed in a serialized value");
                }
                return super.resolveClass(desc);
            }
        }.readObject();
    }

    private static boolean isAllowedClass(String name) {
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array && n.length() == 1) {
            return true;
        }
        if (array && n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        return n.startsWith("java.") || n.startsWith("com.fr.");
    }

    /**
     * Writes the chart marker as a Marker element with its class.
     */
    public static void writeMarker(XMLPrintWriter writer, Marker marker) {
        if (marker == null) {
            return;
        }
        writer.startTAG("Marker").attr("class", marker.getClass().getName());
        // The marker writes into the still-open Marker start tag, so its own attributes must come
        // before any child element or text, or attr drops them.
        marker.writeXML(writer);
        writer.end();
    }

    /**
     * Reads the Marker element the reader stands on; null when its class cannot be made.
     */
    public static Marker readMarker(XMLableReader reader) {
        String className = reader.getAttr("class");
        try {
            // The class is loaded by the name in the attribute and made with its no-argument
            // constructor. An unknown class, a missing constructor or a class that isn't a Marker
            // is logged and gives null; otherwise readXMLObject returns the same instance it
            // filled.
            return className == null ? null
                    : (Marker) reader.readXMLObject((Marker) FRCoreContext.classForName(className).newInstance());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }
}
