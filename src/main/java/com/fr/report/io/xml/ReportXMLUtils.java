package com.fr.report.io.xml;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.js.JavaScript;
import com.fr.report.script.core.FArray;
import com.fr.report.web.ui.FieldEditor;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.Date;
import java.util.logging.Level;

/**
 * XML of the report's values: typed "O" elements and objects re-created by their class name.
 */
public class ReportXMLUtils {

    private ReportXMLUtils() {
    }

    /**
     * Writes the value as an O element whose t attribute names its kind: S, I, L, D, F, BD, B,
     * Date (milliseconds, with the class when it is a java.sql one), Image, A (an array of O
     * elements), XMLable (with its class), or Serial (Java serialization in Base64).
     */
    public static void writeObject(XMLPrintWriter writer, Object value) {
        if (value == null) {
            return;
        }
        writer.startTAG("O");
        if (value instanceof String) {
            writer.attr("t", "S").textNode((String) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Double
                || value instanceof Float || value instanceof BigDecimal || value instanceof Boolean) {
            String t = value instanceof Integer ? "I" : value instanceof Long ? "L" : value instanceof Double ? "D"
                    : value instanceof Float ? "F" : value instanceof BigDecimal ? "BD" : "B";
            writer.attr("t", t).textNode(value.toString());
        } else if (value instanceof Date) {
            writer.attr("t", "Date");
            if (value.getClass() != Date.class) {
                writer.attr("class", value.getClass().getName());
            }
            writer.textNode(String.valueOf(((Date) value).getTime()));
        } else if (value instanceof Image) {
            writer.attr("t", "Image");
            BaseXMLUtils.writeImage(writer, (Image) value);
        } else if (value instanceof FArray) {
            writer.attr("t", "A");
            for (int i = 0; i < ((FArray) value).length(); i++) {
                writeObject(writer, ((FArray) value).elementAt(i));
            }
        } else if (value instanceof XMLable) {
            writer.attr("t", "XMLable").attr("class", value.getClass().getName());
            ((XMLable) value).writeXML(writer);
        } else if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(value);
                oos.close();
                writer.attr("t", "Serial").textNode(Base64.getEncoder().encodeToString(out.toByteArray()));
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        writer.end();
    }

    /**
     * Reads the O element the reader stands on; null for what cannot be read.
     */
    public static Object readObject(XMLableReader reader) {
        String t = reader.getAttr("t");
        String text = reader.getElementValue();
        try {
            if ("XMLable".equals(t)) {
                return readXMLable(reader);
            } else if ("Image".equals(t)) {
                final Image[] image = new Image[1];
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "Image".equals(reader.getTagName())) {
                            image[0] = BaseXMLUtils.readImage(reader);
                        }
                    }
                });
                return image[0];
            } else if ("A".equals(t)) {
                final FArray array = new FArray();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                            array.add(readObject(reader));
                        }
                    }
                });
                return array;
            }
            if (text == null) {
                return "S".equals(t) || t == null ? (Object) "" : null;
            } else if ("I".equals(t)) {
                return Integer.valueOf(text);
            } else if ("L".equals(t)) {
                return Long.valueOf(text);
            } else if ("D".equals(t)) {
                return Double.valueOf(text);
            } else if ("F".equals(t)) {
                return Float.valueOf(text);
            } else if ("BD".equals(t)) {
                return new BigDecimal(text);
            } else if ("B".equals(t)) {
                return Boolean.valueOf(text);
            } else if ("Date".equals(t)) {
                String className = reader.getAttr("class");
                long time = Long.parseLong(text.trim());
                return className == null ? new Date(time)
                        : FRCoreContext.classForName(className).getConstructor(new Class[]{long.class}).newInstance(new Object[]{Long.valueOf(time)});
            } else if ("Serial".equals(t)) {
                return new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim()))).readObject();
            }
            return text;
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the object in an element of the tag, with its class, so that readXMLable makes it
     * again; a null object writes nothing.
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable object, String tag) {
        if (object == null) {
            return;
        }
        writer.startTAG(tag).attr("class", object.getClass().getName());
        object.writeXML(writer);
        writer.end();
    }

    /**
     * Makes an object of the class the current element names and reads it; null when that fails.
     */
    public static Object readXMLable(XMLableReader reader) {
        String className = reader.getAttr("class");
        if (className == null) {
            return null;
        }
        try {
            Object object = FRCoreContext.classForName(className).newInstance();
            if (object instanceof XMLReadable) {
                reader.readXMLObject((XMLReadable) object);
            }
            return object;
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    public static JavaScript readJavaScript(XMLableReader reader) {
        Object object = readXMLable(reader);
        return object instanceof JavaScript ? (JavaScript) object : null;
    }

    public static FieldEditor readFieldEditor(XMLableReader reader) {
        Object object = readXMLable(reader);
        return object instanceof FieldEditor ? (FieldEditor) object : null;
    }
}
