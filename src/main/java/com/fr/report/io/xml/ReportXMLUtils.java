/*
 * Static helpers that read and write a template's values as XML. writeObject and readObject pair
 * up on O elements typed by their t attribute, falling back to XMLable or Java serialization.
 * writeXMLable, readXMLable and readByTagName make objects by class name through FRCoreContext.
 * Further pairs carry parameters, formats, styles, bounds, paths and passwords. readObject,
 * readXMLable, readByTagName and readReportFromClassName log failures and return null or a default
 * instead of throwing.
 */
package com.fr.report.io.xml;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.core.define.FilterDefinition;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.js.JavaScript;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.core.FArray;
import com.fr.report.web.ui.FieldEditor;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * XML of the report's values: typed "O" elements and objects re-created by their class name.
 */
public class ReportXMLUtils {

    /**
     * Prefix marking an encoded password; unPasswordString returns text without it unchanged.
     */
    private static final String PASSWORD_MARK = "___";

    private ReportXMLUtils() {
    }

    /**
     * Writes the value as an O element whose t attribute names its kind: S, I, L, D, F, BD, B,
     * Date (milliseconds, with the class when it is a java.sql one), Image, A (an array of O
     * elements), XMLable (with its class), or Serial (Java serialization in Base64).
     */
    public static void writeObject(XMLPrintWriter writer, Object value) {
        // A null value writes no element at all.
        if (value == null) {
            return;
        }
        writer.startTAG("O");
        if (value instanceof String) {
            writer.attr("t", "S").textNode((String) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Double
                || value instanceof Float || value instanceof BigDecimal || value instanceof Boolean) {
            // The kinds are tested in this order, so Boolean is the only one left for "B". The
            // text is toString, which readObject parses back with valueOf or new BigDecimal.
            String t = value instanceof Integer ? "I" : value instanceof Long ? "L" : value instanceof Double ? "D"
                    : value instanceof Float ? "F" : value instanceof BigDecimal ? "BD" : "B";
            writer.attr("t", t).textNode(value.toString());
        } else if (value instanceof Date) {
            writer.attr("t", "Date");
            // A subclass such as java.sql.Timestamp gets a class attribute, which readObject uses
            // to rebuild it with its long constructor. Only the milliseconds are written.
            if (value.getClass() != Date.class) {
                writer.attr("class", value.getClass().getName());
            }
            writer.textNode(String.valueOf(((Date) value).getTime()));
        } else if (value instanceof Image) {
            writer.attr("t", "Image");
            BaseXMLUtils.writeImage(writer, (Image) value);
        } else if (value instanceof FArray) {
            writer.attr("t", "A");
            // Each element is written as its own O element. A null element writes nothing, so it
            // is absent when the array is read back.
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
                // t is set only after serialization succeeds. On failure the O element is left
                // untyped and empty, which readObject reads as "".
                writer.attr("t", "Serial").textNode(Base64.getEncoder().encodeToString(out.toByteArray()));
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // A value of no listed kind also leaves an empty, untyped O element, read back as "".
        writer.end();
    }

    /**
     * Reads the O element the reader stands on; null for what cannot be read.
     */
    public static Object readObject(XMLableReader reader) {
        String t = reader.getAttr("t");
        // The text is read before branching; the XMLable, Image and A kinds then read child
        // elements instead.
        String text = reader.getElementValue();
        try {
            if ("XMLable".equals(t)) {
                return readXMLable(reader);
            } else if ("Image".equals(t)) {
                final Image[] image = new Image[1];
                // Takes the Image child of the element; with none, the result stays null.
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
                            // Each O child is read recursively, so nested arrays come back as
                            // FArray elements of an FArray.
                            array.add(readObject(reader));
                        }
                    }
                });
                return array;
            }
            if (text == null) {
                // With no text, an S or untyped element gives "" and any other typed element gives
                // null.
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
                // trim lets whitespace around the milliseconds pass.
                long time = Long.parseLong(text.trim());
                return className == null ? new Date(time)
                        : FRCoreContext.classForName(className).getConstructor(new Class[]{long.class}).newInstance(new Object[]{Long.valueOf(time)});
            } else if ("Serial".equals(t)) {
                return BaseXMLUtils.readSerializable(text);
            }
            // "S" and any unknown t give the text as it stands.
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
    public static XMLable readXMLable(XMLableReader reader) {
        String className = reader.getAttr("class");
        // With no class attribute the result is null, and nothing is logged.
        if (className == null) {
            return null;
        }
        try {
            // The class needs a public no-argument constructor; the object then reads itself
            // through its own readXML.
            XMLable object = (XMLable) FRCoreContext.classForName(className).newInstance();
            reader.readXMLObject(object);
            return object;
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    public static JavaScript readJavaScript(XMLableReader reader) {
        Object object = readXMLable(reader);
        // An object of another type, or no object, gives null.
        return object instanceof JavaScript ? (JavaScript) object : null;
    }

    public static FieldEditor readFieldEditor(XMLableReader reader) {
        Object object = readXMLable(reader);
        // An object of another type, or no object, gives null.
        return object instanceof FieldEditor ? (FieldEditor) object : null;
    }

    public static Parameter readParameter(XMLableReader reader) {
        // Reads into a fresh Parameter from the element the reader stands on.
        return (Parameter) reader.readXMLObject(new Parameter());
    }

    /**
     * The Parameter elements in the current element.
     */
    public static Parameter[] readParameters(XMLableReader reader) {
        final List list = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // Meant for a Parameters element as writeParameters writes it; other children are
                // skipped.
                if (reader.isChildNode() && "Parameter".equals(reader.getTagName())) {
                    list.add(readParameter(reader));
                }
            }
        });
        return (Parameter[]) list.toArray(new Parameter[list.size()]);
    }

    /**
     * Writes the parameters as Parameter elements of a Parameters element.
     */
    public static void writeParameters(XMLPrintWriter writer, Parameter[] parameters) {
        if (parameters == null) {
            return;
        }
        writer.startTAG("Parameters");
        for (int i = 0; i < parameters.length; i++) {
            writer.startTAG("Parameter");
            // Each parameter is wrapped in a Parameter element because readParameters looks for
            // that tag.
            parameters[i].writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    /**
     * Writes a date or number format as a Format element with its class and pattern.
     */
    public static void writeFormat(XMLPrintWriter writer, Format format) {
        if (format == null) {
            return;
        }
        // Only SimpleDateFormat and DecimalFormat have a pattern here. Any other format gets a
        // null pattern, and readFormat returns null for it.
        String pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern()
                : format instanceof DecimalFormat ? ((DecimalFormat) format).toPattern() : null;
        writer.startTAG("Format").attr("class", format.getClass().getName()).attr("pattern", pattern).end();
    }

    public static Format readFormat(XMLableReader reader) {
        String className = reader.getAttr("class");
        String pattern = reader.getAttr("pattern");
        if (pattern == null) {
            return null;
        }
        // A class name ending in DecimalFormat makes a DecimalFormat; any other class name, or
        // none, makes a SimpleDateFormat of the pattern.
        return className != null && className.endsWith("DecimalFormat") ? (Format) new DecimalFormat(pattern)
                : new SimpleDateFormat(pattern);
    }

    /**
     * Writes a style as a Style element: alignments and wrapping as attributes, then its font,
     * background, Border (Top, Left, Bottom, Right with style and color) and Format.
     */
    public static void writeFullStyle(XMLPrintWriter writer, Style style) {
        writer.startTAG("Style").attr("horizontal_alignment", style.getHorizontalAlignment())
                .attr("vertical_alignment", style.getVerticalAlignment());
        // wrap is written only when it is off; readFullStyle keeps the default when the attribute
        // is missing.
        if (!style.isWrapText()) {
            writer.attr("wrap", false);
        }
        BaseXMLUtils.writeFRFont(writer, style.getFRFont());
        BaseXMLUtils.writeBackground(writer, style.getBackground());
        writer.startTAG("Border");
        writeBorder(writer, "Top", style.getBorderTop(), style.getBorderTopColor());
        writeBorder(writer, "Left", style.getBorderLeft(), style.getBorderLeftColor());
        writeBorder(writer, "Bottom", style.getBorderBottom(), style.getBorderBottomColor());
        writeBorder(writer, "Right", style.getBorderRight(), style.getBorderRightColor());
        writer.end();
        writeFormat(writer, style.getFormat());
        writer.end();
    }

    private static void writeBorder(XMLPrintWriter writer, String tag, int lineStyle, Color color) {
        // Sides with LINE_NONE are left out. getRGB includes alpha, so opaque red is written as
        // -65536, and readFullStyle reads it back with the alpha kept.
        if (lineStyle != GraphHelper.LINE_NONE) {
            writer.startTAG(tag).attr("style", lineStyle).attr("color", color.getRGB()).end();
        }
    }

    public static Style readFullStyle(XMLableReader reader) {
        // One-element arrays let the inner readers replace the style, since the derive methods
        // return new styles.
        final Style[] style = {Style.DEFAULT_STYLE};
        String alignment = reader.getAttr("horizontal_alignment");
        if (alignment != null) {
            style[0] = style[0].deriveHorizontalAlignment(Integer.parseInt(alignment));
        }
        alignment = reader.getAttr("vertical_alignment");
        if (alignment != null) {
            style[0] = style[0].deriveVerticalAlignment(Integer.parseInt(alignment));
        }
        if ("false".equals(reader.getAttr("wrap"))) {
            style[0] = style[0].deriveWrapText(false);
        }
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (!reader.isChildNode()) {
                    return;
                }
                String tagName = reader.getTagName();
                if (BaseXMLUtils.isFRFontTagName(tagName)) {
                    style[0] = style[0].deriveFRFont(BaseXMLUtils.readFRFont(reader));
                } else if ("Background".equals(tagName)) {
                    style[0] = style[0].deriveBackground(BaseXMLUtils.readBackground(reader));
                } else if ("Format".equals(tagName)) {
                    style[0] = style[0].deriveFormat(readFormat(reader));
                } else if ("Border".equals(tagName)) {
                    final int[] lines = new int[4];
                    final Color[] colors = new Color[4];
                    reader.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode()) {
                                // The index follows the order deriveBorder takes its sides in:
                                // top, left, bottom, right.
                                int side = java.util.Arrays.asList("Top", "Left", "Bottom", "Right").indexOf(reader.getTagName());
                                if (side >= 0) {
                                    lines[side] = Integer.parseInt(reader.getAttr("style"));
                                    String color = reader.getAttr("color");
                                    // true keeps the alpha bits written by writeBorder.
                                    colors[side] = color == null ? null : new Color(Integer.parseInt(color), true);
                                }
                            }
                        }
                    });
                    style[0] = style[0].deriveBorder(lines[0], colors[0], lines[1], colors[1], lines[2], colors[2], lines[3], colors[3]);
                }
            }
        });
        return style[0];
    }

    /**
     * A new report of the class; a WorkSheet when the class cannot be made.
     */
    public static Report readReportFromClassName(String className) {
        try {
            // The class needs a public no-argument constructor.
            return (Report) FRCoreContext.classForName(className).newInstance();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return new WorkSheet();
        }
    }

    /**
     * A password as stored by passwordString; text without its mark is a plain password.
     */
    public static String unPasswordString(String text) {
        if (text == null || !text.startsWith(PASSWORD_MARK)) {
            return text;
        }
        // The UTF-8 bytes are decoded from Base64 after the mark. A marked text that is not valid
        // Base64 makes the decoder throw IllegalArgumentException.
        return new String(Base64.getDecoder().decode(text.substring(PASSWORD_MARK.length())), StandardCharsets.UTF_8);
    }

    /**
     * A password written so that it does not show as plain text in a file.
     */
    public static String passwordString(String password) {
        // The UTF-8 bytes are Base64 encoded behind the mark, so "ab" becomes "___YWI=". null
        // stays null.
        return password == null ? null : PASSWORD_MARK + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the rectangle as a Bounds element.
     */
    public static void writeBounds(XMLPrintWriter writer, Rectangle2D bounds) {
        // Values are written as doubles, so fractions are kept.
        writer.startTAG("Bounds").attr("x", bounds.getX()).attr("y", bounds.getY())
                .attr("width", bounds.getWidth()).attr("height", bounds.getHeight()).end();
    }

    public static Rectangle2D readBounds(XMLableReader reader) {
        return new Rectangle2D.Double(number(reader, "x"), number(reader, "y"), number(reader, "width"), number(reader, "height"));
    }

    private static double number(XMLableReader reader, String name) {
        String v = reader.getAttr(name);
        // A missing attribute counts as 0.
        return v == null ? 0 : Double.parseDouble(v);
    }

    /**
     * Writes the outline of the shape as a GeneralPath element: its winding rule and its
     * segments (M move, L line, Q quadratic, C cubic, Z close, each with its points).
     */
    public static void writeGeneralPath(XMLPrintWriter writer, Shape shape) {
        StringBuffer sb = new StringBuffer();
        double[] c = new double[6];
        PathIterator it = shape.getPathIterator(null);
        int rule = it.getWindingRule();
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // charAt(type) relies on PathIterator's segment constants, which run from 0 for move
            // to 4 for close, lining up with the letters MLQCZ.
            sb.append(sb.length() > 0 ? " " : "").append("MLQCZ".charAt(type));
            // Only the coordinates each segment uses are written: 2 for move and line, 4 for
            // quadratic, 6 for cubic, none for close. A triangle gives "M0.0,0.0 L4.0,0.0 L0.0,3.0
            // Z".
            for (int i = 0; i < (type == PathIterator.SEG_CLOSE ? 0 : type == PathIterator.SEG_QUADTO ? 4
                    : type == PathIterator.SEG_CUBICTO ? 6 : 2); i++) {
                sb.append(i == 0 ? "" : ",").append(c[i]);
            }
        }
        writer.startTAG("GeneralPath").attr("rule", rule).attr("d", sb.toString()).end();
    }

    public static GeneralPath readGeneralPath(XMLableReader reader) {
        String rule = reader.getAttr("rule");
        // A missing rule falls back to WIND_NON_ZERO.
        GeneralPath path = new GeneralPath(rule == null ? GeneralPath.WIND_NON_ZERO : Integer.parseInt(rule));
        String d = reader.getAttr("d");
        // A missing or blank d gives an empty path.
        String[] segments = d == null || d.trim().length() == 0 ? new String[0] : d.trim().split(" ");
        for (int i = 0; i < segments.length; i++) {
            char type = segments[i].charAt(0);
            String[] parts = segments[i].length() > 1 ? segments[i].substring(1).split(",") : new String[0];
            float[] c = new float[parts.length];
            for (int j = 0; j < parts.length; j++) {
                // Coordinates are parsed as floats, so digits beyond float precision are dropped.
                c[j] = Float.parseFloat(parts[j]);
            }
            if (type == 'M') {
                path.moveTo(c[0], c[1]);
            } else if (type == 'L') {
                path.lineTo(c[0], c[1]);
            } else if (type == 'Q') {
                path.quadTo(c[0], c[1], c[2], c[3]);
            } else if (type == 'C') {
                path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
            } else {
                path.closePath();
            }
        }
        return path;
    }

    /**
     * Reads chart data of the kind the tag names (a class of com.fr.data.impl); null when unknown.
     */
    public static ChartData readChartData(XMLableReader reader) {
        // The tag name is taken as a simple class name within that package.
        Object data = readByTagName(reader, "com.fr.data.impl.");
        return data instanceof ChartData ? (ChartData) data : null;
    }

    /**
     * Reads a chart data definition of the kind the tag names (a class of
     * com.fr.data.core.define); null when unknown.
     */
    public static FilterDefinition readDefinition(XMLableReader reader) {
        Object definition = readByTagName(reader, "com.fr.data.core.define.");
        return definition instanceof FilterDefinition ? (FilterDefinition) definition : null;
    }

    private static Object readByTagName(XMLableReader reader, String packageName) {
        try {
            // The class is found by joining the package and the tag name, and it needs a public
            // no-argument constructor.
            Object object = FRCoreContext.classForName(packageName + reader.getTagName()).newInstance();
            // An object that cannot read XML gives null; otherwise readXMLObject returns the
            // object it filled.
            return object instanceof XMLReadable ? reader.readXMLObject((XMLReadable) object) : null;
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }
}
