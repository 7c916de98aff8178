/*
 * Holds the settings that every kind of chart axis shares, and reads and writes them as XML.
 * writeXML opens an Axis element that records the concrete class and writes the plain settings as
 * attributes of one AxisAttr child. It then writes the format, title and text attributes as
 * children, and last lets a subclass add its own children through writeContent. readXML is called
 * once per child node and fills the fields from AxisAttr, Format, Title and TextAttr; subclasses
 * call it first and then handle their own tags.
 */
package com.fr.chart.axis;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Title;
import com.fr.chart.base.equals.Equals;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.text.Format;

/**
 * The look of a chart axis: where it is, its line, grid, ticks and labels.
 * Positions are 1 top, 2 left, 3 bottom, 4 right. The label position 3 puts the labels beside
 * the axis, outside the plot; 2 (bottom and left axes) or 1 (top and right axes) puts them past
 * the far side of the grid. Tick mark types: 0 none, 1 inside, 2 outside, 3 across the axis.
 */
public abstract class Axis implements XMLable {

    private static final long serialVersionUID = -6016567185011406396L;

    public static final String XML_TAG = "Axis";

    /**
     * By default the axis sits at the bottom (3), with labels beside it (3) and outside ticks (2).
     * Subclasses change the position in their constructors.
     */
    private int position = 3;
    private int axisLabelPosition = 3;
    private Color lineColor = Color.black;
    private int lineStyle = 1;
    private int mainGridStyle = 0;
    private Color mainGridColor = new Color(192, 192, 192);
    private int secondGridStyle = 0;
    private Color secondGridColor = new Color(224, 224, 224);
    private int tickMarkType = 2;
    private int tickLength = 4;
    private int secTickMarkType = 0;
    /**
     * There are no secondary ticks by default: type 0 and length 0.
     */
    private int secTickLength = 0;
    private float mainStroke = 1f;
    private float secStroke = 1f;
    private Format format;
    // how many labels are drawn, -1 all
    private int labelNumber = -1;
    // labels alternate between two rows
    private boolean stagger = false;
    /**
     * When this is null, no Title element is written.
     */
    private Title title;
    /**
     * Starts as a new TextAttr, so an axis written without changes still carries a TextAttr
     * element with the default font.
     */
    private TextAttr textAttr = new TextAttr();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAxisLabelPosition() {
        return axisLabelPosition;
    }

    public void setAxisLabelPosition(int axisLabelPosition) {
        this.axisLabelPosition = axisLabelPosition;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getMainGridStyle() {
        return mainGridStyle;
    }

    public void setMainGridStyle(int mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    public Color getMainGridColor() {
        return mainGridColor;
    }

    public void setMainGridColor(Color mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    public int getSecondGridStyle() {
        return secondGridStyle;
    }

    public void setSecondGridStyle(int secondGridStyle) {
        this.secondGridStyle = secondGridStyle;
    }

    public Color getSecondGridColor() {
        return secondGridColor;
    }

    public void setSecondGridColor(Color secondGridColor) {
        this.secondGridColor = secondGridColor;
    }

    public int getTickMarkType() {
        return tickMarkType;
    }

    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public int getTickLength() {
        return tickLength;
    }

    public void setTickLength(int tickLength) {
        this.tickLength = tickLength;
    }

    public int getSecTickMarkType() {
        return secTickMarkType;
    }

    public void setSecTickMarkType(int secTickMarkType) {
        this.secTickMarkType = secTickMarkType;
    }

    public int getSecTickLength() {
        return secTickLength;
    }

    public void setSecTickLength(int secTickLength) {
        this.secTickLength = secTickLength;
    }

    public float getMainStroke() {
        return mainStroke;
    }

    public void setMainStroke(float mainStroke) {
        this.mainStroke = mainStroke;
    }

    public float getSecStroke() {
        return secStroke;
    }

    public void setSecStroke(float secStroke) {
        this.secStroke = secStroke;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public int getLabelNumber() {
        return labelNumber;
    }

    public void setLabelNumber(int labelNumber) {
        this.labelNumber = labelNumber;
    }

    public boolean isStagger() {
        return stagger;
    }

    public void setStagger(boolean stagger) {
        this.stagger = stagger;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public void readXML(XMLableReader reader) {
        // Attributes of the Axis element itself, such as class, are not read here; only child
        // nodes carry settings.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("AxisAttr".equals(tag)) {
            String v;
            // Each attribute that is present overrides its field, and an absent one keeps the
            // current value. Non-numeric text throws NumberFormatException.
            if ((v = reader.getAttr("position")) != null) position = Integer.parseInt(v);
            if ((v = reader.getAttr("labelPosition")) != null) axisLabelPosition = Integer.parseInt(v);
            if ((v = reader.getAttr("lineStyle")) != null) lineStyle = Integer.parseInt(v);
            // Colors are stored as the int from getRGB, alpha included, and read back with the
            // alpha flag, so translucent colors keep their alpha.
            if ((v = reader.getAttr("lineColor")) != null) lineColor = new Color(Integer.parseInt(v), true);
            if ((v = reader.getAttr("mainGridStyle")) != null) mainGridStyle = Integer.parseInt(v);
            // Unlike the other fields, an absent grid color becomes null rather than keeping the
            // default. writeXML omits null grid colors, so a cleared grid color stays cleared
            // after a round trip.
            mainGridColor = (v = reader.getAttr("mainGridColor")) == null ? null : new Color(Integer.parseInt(v), true);
            if ((v = reader.getAttr("secondGridStyle")) != null) secondGridStyle = Integer.parseInt(v);
            secondGridColor = (v = reader.getAttr("secondGridColor")) == null ? null : new Color(Integer.parseInt(v), true);
            if ((v = reader.getAttr("tickMarkType")) != null) tickMarkType = Integer.parseInt(v);
            if ((v = reader.getAttr("tickLength")) != null) tickLength = Integer.parseInt(v);
            if ((v = reader.getAttr("secTickMarkType")) != null) secTickMarkType = Integer.parseInt(v);
            if ((v = reader.getAttr("secTickLength")) != null) secTickLength = Integer.parseInt(v);
            if ((v = reader.getAttr("mainStroke")) != null) mainStroke = Float.parseFloat(v);
            if ((v = reader.getAttr("secStroke")) != null) secStroke = Float.parseFloat(v);
            if ((v = reader.getAttr("labelNumber")) != null) labelNumber = Integer.parseInt(v);
            // Boolean.valueOf gives true only for "true" in any letter case; any other text reads
            // as false.
            if ((v = reader.getAttr("stagger")) != null) stagger = Boolean.valueOf(v).booleanValue();
        } else if ("Format".equals(tag)) {
            // The Format, Title and TextAttr children each replace their field with a fresh object
            // read from the child.
            format = ReportXMLUtils.readFormat(reader);
        } else if ("Title".equals(tag)) {
            title = (Title) reader.readXMLObject(new Title());
        } else if ("TextAttr".equals(tag)) {
            textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Records the concrete class, so the element tells which subclass wrote it.
        writer.startTAG(XML_TAG).attr("class", getClass().getName());
        // All plain settings go on one AxisAttr child. The colors are appended afterwards because
        // a null color must be left out.
        writer.startTAG("AxisAttr").attr("position", position).attr("labelPosition", axisLabelPosition)
                .attr("lineStyle", lineStyle).attr("mainGridStyle", mainGridStyle).attr("secondGridStyle", secondGridStyle)
                .attr("tickMarkType", tickMarkType).attr("tickLength", tickLength).attr("secTickMarkType", secTickMarkType)
                .attr("secTickLength", secTickLength).attr("mainStroke", mainStroke).attr("secStroke", secStroke)
                .attr("labelNumber", labelNumber).attr("stagger", stagger);
        // getRGB packs alpha, red, green and blue into one int.
        if (lineColor != null) writer.attr("lineColor", lineColor.getRGB());
        if (mainGridColor != null) writer.attr("mainGridColor", mainGridColor.getRGB());
        if (secondGridColor != null) writer.attr("secondGridColor", secondGridColor.getRGB());
        // Closes AxisAttr before any child element is written.
        writer.end();
        ReportXMLUtils.writeFormat(writer, format);
        if (title != null) {
            title.writeXML(writer);
        }
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        // Subclass content comes last, inside the still open Axis element, and the final end then
        // closes that element.
        writeContent(writer);
        writer.end();
    }

    /**
     * The elements a kind of axis adds inside its Axis element.
     */
    protected void writeContent(XMLPrintWriter writer) {
    }

    public boolean equals(Object obj) {
        // Requires exactly the same class, so a CategoryAxis never equals a ValueAxis with the
        // same settings, and subclasses can cast without checking.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Axis a = (Axis) obj;
        // Every field takes part in the comparison. A new field must be added here, to clone and
        // to both XML methods, or copies and round trips will disagree with equality.
        return a.position == position && a.axisLabelPosition == axisLabelPosition && a.lineStyle == lineStyle
                && Equals.equals(a.lineColor, lineColor) && a.mainGridStyle == mainGridStyle
                && Equals.equals(a.mainGridColor, mainGridColor) && a.secondGridStyle == secondGridStyle
                && Equals.equals(a.secondGridColor, secondGridColor) && a.tickMarkType == tickMarkType
                && a.tickLength == tickLength && a.secTickMarkType == secTickMarkType && a.secTickLength == secTickLength
                && a.mainStroke == mainStroke && a.secStroke == secStroke && a.labelNumber == labelNumber
                && a.stagger == stagger && Equals.equals(a.format, format) && Equals.equals(a.title, title)
                && Equals.equals(a.textAttr, textAttr);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field; the format, title and text attributes are then cloned so
        // the copy can be edited without changing this axis. Colors stay shared, since a
        // java.awt.Color cannot be changed after it is created.
        Axis a = (Axis) super.clone();
        if (format != null) {
            a.format = (Format) format.clone();
        }
        if (title != null) {
            a.title = (Title) title.clone();
        }
        if (textAttr != null) {
            a.textAttr = (TextAttr) textAttr.clone();
        }
        return a;
    }
}
