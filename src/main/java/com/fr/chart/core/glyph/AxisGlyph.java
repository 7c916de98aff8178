/*
 * Lays out and paints one chart axis. init places it on an edge and fixes its length, grid length
 * and origin. unit and unitLen come from XML or from subclasses, which can set the protected
 * fields. getPoint2D turns a value into a point from these, and the tick, label and title helpers
 * build on it. draw shifts the graphics to the axis bounds and leaves grid, line and title to the
 * abstract methods. The layout numbers are written to an AxisAttr element and read back, so a
 * saved axis draws without a new layout.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.RectangleGlyph;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * An axis laid out in a plot. Its coordinates are those of the plot; init puts it on the edge of
 * the plot area its position names, refreshBounds (Plot) widens it into the strip that holds the
 * labels, and the origin is the start of the axis line in that strip. A value v lies
 * (v - start) / unit * unitLen along the axis from the origin: to the right, or upward for a
 * vertical axis. The grid runs axisGridLength into the plot.
 */
public abstract class AxisGlyph extends RectangleGlyph {

    private static final long serialVersionUID = 7361301707689578406L;

    // room between ticks and labels
    protected static final double LABEL_GAP = ChartCoreConstants.ELEMENT_GAP;

    protected double axisLength;
    /**
     * Length in pixels of one unit; getPoint2D scales by unitLen / unit.
     */
    protected double unitLen;
    protected double unit;
    /**
     * Only saved, read and compared in this class.
     */
    protected double smallunit;

    protected Axis axis;
    /**
     * Relative to the axis bounds, not to the plot; init resets it for every layout.
     */
    private Point2D origin = new Point2D.Double();
    private double axisGridLength;
    /**
     * How far the labels reach from the axis line. calculatorTitleBounds puts the title past it,
     * and ChartGlyph widens the plot insets by it, so it must be set before either is used.
     */
    private double axisLabelWidth;
    private TextGlyph titleGlyph;

    public AxisGlyph() {
    }

    public AxisGlyph(Axis axis) {
        setAxis(axis);
    }

    public Axis getAxis() {
        return axis;
    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    /**
     * Positions 2 and 4 are the left and right edges (see init); every other position is treated
     * as horizontal.
     */
    protected boolean isVertical() {
        int p = getAxis().getPosition();
        return p == 2 || p == 4;
    }

    /**
     * Puts the axis on the edge of the plot area (of the size of the bounds) its position names,
     * with the whole side as its length and the other side as its grid length.
     */
    public void init(Rectangle2D plotBounds) {
        double w = plotBounds.getWidth(), h = plotBounds.getHeight();
        // Position 1 is the top edge and 2 the left. 4 is the right edge at x = w, and any other
        // value is the bottom edge at y = h. Each bounds is a zero-thickness line along that edge.
        switch (getAxis().getPosition()) {
            case 1:
                setBounds(new Rectangle2D.Double(0, 0, w, 0));
                break;
            case 2:
                setBounds(new Rectangle2D.Double(0, 0, 0, h));
                break;
            case 4:
                setBounds(new Rectangle2D.Double(w, 0, 0, h));
                break;
            default:
                setBounds(new Rectangle2D.Double(0, h, w, 0));
                break;
        }
        axisLength = isVertical() ? h : w;
        axisGridLength = isVertical() ? w : h;
        // A vertical axis starts at its lower end, (0, h), because values grow upward; a
        // horizontal one starts at its left end, (0, 0).
        origin = new Point2D.Double(0, isVertical() ? h : 0);
    }

    public void setOrigin(Point2D origin) {
        this.origin = origin;
    }

    public double getAxisGridLength() {
        return axisGridLength;
    }

    public void setAxisGridLength(double axisGridLength) {
        this.axisGridLength = axisGridLength;
    }

    public void setAxisLength(double axisLength) {
        this.axisLength = axisLength;
    }

    public double getAxisLabelWidth() {
        return axisLabelWidth;
    }

    public void setAxisLabelWidth(double axisLabelWidth) {
        this.axisLabelWidth = axisLabelWidth;
    }

    public double getUnit() {
        return unit;
    }

    public double getUnitLen() {
        return unitLen;
    }

    public TextGlyph getTitleGlyph() {
        return titleGlyph;
    }

    public void setTitleGlyph(TextGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    /**
     * The value the axis starts with.
     */
    protected double getStartValue() {
        return 0;
    }

    /**
     * The texts of the labels, in order.
     */
    protected String[] getLabelTexts() {
        // Only category axes give texts here. Any other axis gets an empty array unless a subclass
        // overrides this, and then getMaxLabelWidth reserves no room.
        if (this instanceof CategoryAxisGlyph) {
            List list = ((CategoryAxisGlyph) this).getCategoryLabelList();
            String[] texts = new String[list.size()];
            for (int i = 0; i < texts.length; i++) {
                // String.valueOf turns a null category into the text "null" rather than failing.
                texts[i] = String.valueOf(list.get(i));
            }
            return texts;
        }
        return new String[0];
    }

    /**
     * How far the labels of the axis reach from the axis line: the widest label for a vertical
     * axis, the highest one otherwise, with the ticks and the gap before them.
     */
    public double getMaxLabelWidth(AxisGlyph glyph) {
        // Measures the axis passed in, not this one.
        String[] texts = glyph.getLabelTexts();
        double max = 0;
        for (int i = 0; i < texts.length; i++) {
            Dimension2D d = TextGlyph.calculateTextDimension(texts[i], glyph.labelAttr());
            max = Math.max(max, glyph.isVertical() ? d.getWidth() : d.getHeight());
        }
        // With no labels or only empty ones, no room is kept for ticks or the gap either.
        if (max == 0) {
            return 0;
        }
        if (!glyph.isVertical() && glyph.getAxis().isStagger()) {
            // Staggered labels use two rows. Example: labels 12 high give 24, and with an outward
            // tick of 5 the reach is 24 + 5 + LABEL_GAP.
            max *= 2;
        }
        return max + glyph.outerTickLength() + LABEL_GAP;
    }

    protected TextAttr labelAttr() {
        // A default TextAttr is used when the axis has none, so measuring and drawing never get a
        // null attribute.
        return getAxis().getTextAttr() == null ? new TextAttr() : getAxis().getTextAttr();
    }

    /**
     * How far the main ticks stick out of the plot.
     */
    protected double outerTickLength() {
        int type = getAxis().getTickMarkType();
        // Only types 2 (outward) and 3 (across) reach outside the plot; getTickLine uses the same
        // codes.
        return type == 2 || type == 3 ? getAxis().getTickLength() : 0;
    }

    /**
     * The point of the value relative to the bounds of the axis.
     */
    public Point2D getPoint2D(double value) {
        // A zero unit would divide by zero, so every value then maps to the origin. Example: start
        // 0, unit 10, unitLen 50 and value 30 give len 150, and a vertical axis with origin (0,
        // 400) puts the point at (0, 250).
        double len = unit == 0 ? 0 : (value - getStartValue()) * unitLen / unit;
        if (isVertical()) {
            return new Point2D.Double(origin.getX(), origin.getY() - len);
        }
        return new Point2D.Double(origin.getX() + len, origin.getY());
    }

    /**
     * The point where the axis draws the value (3D axes project it).
     */
    protected Point2D getPoint2DForSelf(double value) {
        return getPoint2D(value);
    }

    protected abstract Line2D[] getGridLine(double value);

    public abstract double getCrossValue();

    public abstract void calculateUnit();

    protected abstract void drawAxisGrid(Graphics g);

    protected abstract void drawAxisLine(Graphics g);

    protected abstract void drawAxisTitle(Graphics g);

    /**
     * The unit vector from the axis into the plot.
     */
    private Point2D inward() {
        switch (getAxis().getPosition()) {
            case 1:
                return new Point2D.Double(0, 1);
            case 2:
                return new Point2D.Double(1, 0);
            case 4:
                return new Point2D.Double(-1, 0);
            default:
                return new Point2D.Double(0, -1);
        }
    }

    /**
     * The tick of the value: into the plot (type 1), out of it (2) or across the axis (3).
     */
    public Line2D getTickLine(double value, double length, int markType) {
        Point2D p = getPoint2DForSelf(value), in = inward();
        // a and b are distances along the inward vector. Type 1 runs 0..length, 2 runs -length..0
        // and 3 runs -length..length. Example: a bottom axis (inward (0, -1)) at point (100, 0)
        // with type 2 and length 5 gives (100, 5)-(100, 0), below the axis line.
        double a = markType == 1 ? 0 : -length, b = markType == 2 ? 0 : length;
        if (markType == 0) {
            // Type 0 gives a line of zero length at the point instead of no line, so callers
            // always get a Line2D.
            a = b = 0;
        }
        return new Line2D.Double(p.getX() + in.getX() * a, p.getY() + in.getY() * a,
                p.getX() + in.getX() * b, p.getY() + in.getY() * b);
    }

    public void drawTickLine(Graphics g, Line2D line, BasicStroke stroke) {
        Graphics2D g2d = (Graphics2D) g;
        // The previous stroke and paint are put back afterwards, so the caller's later drawing is
        // unaffected.
        Stroke oldStroke = g2d.getStroke();
        Paint oldPaint = g2d.getPaint();
        g2d.setStroke(stroke);
        g2d.setPaint(getAxis().getLineColor());
        g2d.draw(line);
        g2d.setStroke(oldStroke);
        g2d.setPaint(oldPaint);
    }

    public void drawLabel(Graphics g, int index, double offset, String text) {
        // The value placed is the index plus the offset, so the offset moves a label within its
        // place on the axis.
        drawLabelAt(g, getPoint2DForSelf(index + offset), text, 0);
    }

    /**
     * Staggered labels: every second label one row further from the axis.
     */
    public void drawBGLabel(Graphics g, int index, double offset, String text, int drawn) {
        // drawn counts the labels already drawn, so even counts go on row 0 and odd counts on row
        // 1.
        drawLabelAt(g, getPoint2DForSelf(index + offset), text, drawn % 2);
    }

    /**
     * Writes the label beside the axis point, past the ticks; row 1 is one label further out.
     */
    protected void drawLabelAt(Graphics g, Point2D p, String text, int row) {
        TextGlyph label = new TextGlyph(text, labelAttr());
        Dimension2D d = label.preferredDimension();
        // out is the same distance getMaxLabelWidth reserves for ticks and gap, so labels land
        // inside the strip it measured.
        double w = d.getWidth(), h = d.getHeight(), out = outerTickLength() + LABEL_GAP;
        double x, y;
        switch (getAxis().getPosition()) {
            case 1:
                x = p.getX() - w / 2;
                // Above a top axis the label's bottom edge sits out pixels from the axis; row 1 is
                // one label height further up.
                y = p.getY() - out - h * (row + 1);
                break;
            case 2:
                x = p.getX() - out - w * (row + 1);
                y = p.getY() - h / 2;
                break;
            case 4:
                x = p.getX() + out + w * row;
                y = p.getY() - h / 2;
                break;
            default:
                x = p.getX() - w / 2;
                // Example for a bottom axis: point (100, 0) and a label 40 x 12 give x 80 and y
                // out on row 0, and y out + 12 on row 1.
                y = p.getY() + out + h * row;
                break;
        }
        label.setBounds(new Rectangle2D.Double(x, y, w, h));
        label.draw(g);
    }

    /**
     * The bounds of the axis title: past the labels, centred along the axis.
     */
    public Rectangle2D calculatorTitleBounds(TextGlyph title) {
        Dimension2D d = title.preferredDimension();
        double w = d.getWidth(), h = d.getHeight(), reach = getAxisLabelWidth();
        double ox = origin.getX(), oy = origin.getY();
        switch (getAxis().getPosition()) {
            case 1:
                // Title rectangles are centred on the middle of the axis and put beyond the label
                // reach.
                return new Rectangle2D.Double(ox + (axisLength - w) / 2, oy - reach - h, w, h);
            case 2:
                // The origin of a vertical axis is its lower end, so the middle is oy - axisLength
                // / 2. Example: oy 300, axisLength 300 and h 20 give y 140, centring the title at
                // 150.
                return new Rectangle2D.Double(ox - reach - w, oy - (axisLength + h) / 2, w, h);
            case 4:
                return new Rectangle2D.Double(ox + reach, oy - (axisLength + h) / 2, w, h);
            default:
                return new Rectangle2D.Double(ox + (axisLength - w) / 2, oy + reach, w, h);
        }
    }

    /**
     * Draws grid, line, ticks, labels and title, in the coordinates of the axis bounds.
     */
    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The subclass drawing methods work in coordinates relative to the axis bounds; the
        // translation is undone at the end so the caller's graphics comes back unchanged.
        g2d.translate(getBounds().getX(), getBounds().getY());
        // The grid goes first so the axis line and title are painted over it.
        drawAxisGrid(g);
        drawAxisLine(g);
        drawAxisTitle(g);
        g2d.translate(-getBounds().getX(), -getBounds().getY());
    }

    /**
     * Draws the lines in the style, colour and stroke given; nothing for style 0 or no colour.
     */
    protected void drawLines(Graphics2D g2d, Line2D[] lines, int style, java.awt.Color color) {
        if (style == GraphHelper.LINE_NONE || color == null) {
            return;
        }
        // The paint is restored after the lines are drawn.
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(color);
        for (int i = 0; i < lines.length; i++) {
            GraphHelper.draw(g2d, lines[i], style);
        }
        g2d.setPaint(oldPaint);
    }

    public void readXML(XMLableReader reader) {
        // Each call handles one element: the superclass reads its part first, and the rest is read
        // only for child nodes.
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("CategoryAxisGlyph".equals(tag) || "ValueAxisGlyph".equals(tag)) {
            // a 3D axis holds the element of its flat kind
            reader.readXMLObject(this);
        } else if ("AxisAttr".equals(tag)) {
            // Attributes missing from the element read as 0 through number().
            axisLength = number(reader, "axisLength");
            unitLen = number(reader, "unitLen");
            unit = number(reader, "unit");
            smallunit = number(reader, "smallunit");
            axisGridLength = number(reader, "gridLength");
            axisLabelWidth = number(reader, "labelWidth");
            // origin is saved as two numbers, originX and originY, and rebuilt here as a new
            // point.
            origin = new Point2D.Double(number(reader, "originX"), number(reader, "originY"));
        } else if (TextGlyph.XML_TAG.equals(tag)) {
            titleGlyph = (TextGlyph) reader.readXMLObject(new TextGlyph());
        }
    }

    private static double number(XMLableReader reader, String name) {
        String v = reader.getAttr(name);
        return v == null ? 0 : Double.parseDouble(v);
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The attribute names must match those readXML looks for; gridLength and labelWidth stand
        // for axisGridLength and axisLabelWidth.
        writer.startTAG("AxisAttr").attr("axisLength", axisLength).attr("unitLen", unitLen).attr("unit", unit)
                .attr("smallunit", smallunit).attr("gridLength", axisGridLength).attr("labelWidth", axisLabelWidth)
                .attr("originX", origin.getX()).attr("originY", origin.getY()).end();
        if (titleGlyph != null) {
            titleGlyph.writeXML(writer);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AxisGlyph) || !super.equals(obj)) {
            return false;
        }
        AxisGlyph a = (AxisGlyph) obj;
        // Doubles are compared exactly, so layouts that differ only by rounding count as unequal.
        // origin and the title are compared by value through Equals.
        return a.axisLength == axisLength && a.unitLen == unitLen && a.unit == unit && a.smallunit == smallunit
                && a.axisGridLength == axisGridLength && a.axisLabelWidth == axisLabelWidth
                && Equals.equals(a.origin, origin) && Equals.equals(a.titleGlyph, titleGlyph);
    }
}
