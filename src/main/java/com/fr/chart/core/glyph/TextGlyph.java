/*
 * Measures and paints a text of one or more lines, possibly rotated. calculateTextDimension, also
 * used by other glyphs to size labels before layout, returns the rotated bounding box of the lines
 * in the attribute's font; draw paints the RectangleGlyph background, then each line centred
 * horizontally with the block centred vertically, turned about the centre of the bounds. Callers
 * size the glyph with preferredDimension, set its bounds, then draw it, as the axis glyphs do.
 * Text and TextAttr serialize as child elements.
 */
package com.fr.chart.core.glyph;

import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.RectangleGlyph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * A text of a chart (title, label), written centred in its bounds over its background.
 * Lines are separated by line breaks.
 */
public class TextGlyph extends RectangleGlyph {

    private static final long serialVersionUID = 8410716380545624377L;

    public static final String XML_TAG = "TextGlyph";

    private String text = "";
    /**
     * Null is allowed: fontOf then uses the default FRFont and the rotation is taken as 0.
     */
    private TextAttr textAttr = new TextAttr();

    public TextGlyph() {
    }

    public TextGlyph(String text, TextAttr textAttr) {
        this.text = text;
        this.textAttr = textAttr;
    }

    /**
     * The size the text takes in the font of the attribute, turned by its rotation.
     */
    public static Dimension2D calculateTextDimension(String text, TextAttr textAttr) {
        // Null or empty text takes no room, whatever the rotation.
        if (text == null || text.length() == 0) {
            return new Dimension(0, 0);
        }
        FontMetrics fm = GraphHelper.getFontMetrics(fontOf(textAttr));
        String[] lines = lines(text);
        double w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, fm.stringWidth(lines[i]));
        }
        // Height is one font line height per line, with no extra spacing.
        double h = (double) fm.getHeight() * lines.length;
        int rotation = textAttr == null ? 0 : textAttr.getRotation();
        // Any multiple of 360, negative ones included, keeps the plain box.
        if (rotation % 360 != 0) {
            double a = Math.toRadians(rotation);
            // Bounding box of the turned rectangle: 100 by 20 at 90° becomes 20 by 100, and at 45°
            // about 84.9 by 84.9.
            double rw = Math.abs(w * Math.cos(a)) + Math.abs(h * Math.sin(a));
            h = Math.abs(w * Math.sin(a)) + Math.abs(h * Math.cos(a));
            w = rw;
        }
        // Rounded up so the integer Dimension never clips the text: 84.9 becomes 85.
        return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
    }

    public Dimension2D preferredDimension() {
        return calculateTextDimension(text, textAttr);
    }

    private static Font fontOf(TextAttr attr) {
        return attr == null || attr.getFRFont() == null ? FRFont.getInstance() : attr.getFRFont();
    }

    private static String[] lines(String text) {
        // Windows line ends are normalised first so no carriage return stays in a line; the limit
        // −1 keeps trailing empty lines, so "a" followed by a line break counts as two lines.
        return text.replace("\r\n", "\n").split("\n", -1);
    }

    public void draw(Graphics g) {
        // Without bounds nothing is drawn, not even the background.
        if (bounds == null) {
            return;
        }
        // Background and border come first so the text lies over them.
        super.draw(g);
        if (text == null || text.length() == 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Font oldFont = g2d.getFont();
        Paint oldPaint = g2d.getPaint();
        AffineTransform oldTransform = g2d.getTransform();
        Font font = fontOf(textAttr);
        g2d.setFont(font);
        Color color = font instanceof FRFont ? ((FRFont) font).getForeground() : null;
        // Only an FRFont carries a colour; otherwise, or when it has none, the text is black.
        g2d.setPaint(color == null ? Color.black : color);
        FontMetrics fm = g2d.getFontMetrics();
        String[] lines = lines(text);
        double cx = bounds.getCenterX(), cy = bounds.getCenterY();
        int rotation = textAttr == null ? 0 : textAttr.getRotation();
        if (rotation % 360 != 0) {
            // Negative angle because screen y grows downward: a positive rotation turns the text
            // counter-clockwise about the centre of the bounds.
            g2d.rotate(-Math.toRadians(rotation), cx, cy);
        }
        // The block of lines is centred on cy, and each baseline is one line height lower plus the
        // ascent: two lines of height 16 and ascent 12 with cy 50 give top 34 and baselines 46 and
        // 62.
        double top = cy - (double) fm.getHeight() * lines.length / 2;
        for (int i = 0; i < lines.length; i++) {
            double x = cx - fm.stringWidth(lines[i]) / 2.0;
            GraphHelper.drawString(g2d, lines[i], x, top + fm.getHeight() * i + fm.getAscent());
        }
        // Restores transform, font and paint so the rotation and colour do not affect later
        // glyphs.
        g2d.setTransform(oldTransform);
        g2d.setFont(oldFont);
        g2d.setPaint(oldPaint);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Text".equals(tag)) {
                // A missing attribute may leave text null, which draw and calculateTextDimension
                // treat as empty.
                text = reader.getAttr("value");
            } else if ("TextAttr".equals(tag)) {
                textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Text").attr("value", text).end();
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof TextGlyph && super.equals(obj) && Equals.equals(((TextGlyph) obj).text, text)
                && Equals.equals(((TextGlyph) obj).textAttr, textAttr);
    }
}
