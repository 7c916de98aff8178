/*
 * Lays out and paints the axes of a radar chart. init reads the category labels, puts the centre
 * in the middle of the bounds and sizes the spoke length so the widest and tallest label still
 * fit. getPoint2D turns a spoke index and a value into a screen point, and draw uses it for the
 * grid rings, the spokes, the value labels along the first spoke and the category labels past the
 * spoke ends. The range and step come from the inherited initMinMaxValue; both it and init end in
 * calculateUnit, so whichever runs last leaves unitLen matching the current axisLength and range.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.axis.TextAttr;
import com.fr.data.ChartData;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The axes of a radar chart: one spoke per category from the centre, the first one upward and
 * the others clockwise; a value lies on a spoke as far from the centre as it is on the value
 * scale. The grid joins the spokes at every main step.
 */
public class RadarAxisGlyph extends ValueAxisGlyph {

    private static final long serialVersionUID = -5851564722837856218L;

    public static final String XML_TAG = "RadarAxisGlyph";

    /**
     * Category labels of the last init, one per spoke; empty until then, which makes draw paint
     * nothing.
     */
    private String[] categories = new String[0];
    /**
     * Centre of the chart, set by init from the middle of its bounds; every spoke starts here.
     */
    private double centerX;
    private double centerY;

    public RadarAxisGlyph() {
    }

    public RadarAxisGlyph(RadarAxis radarAxis) {
        super(radarAxis);
    }

    /**
     * Puts the centre in the middle of the bounds and leaves room for the category labels.
     */
    public void init(ChartData data, Rectangle bounds) {
        setBounds(bounds);
        // Null data gives no spokes.
        int n = data == null ? 0 : data.getCategoryLabelCount();
        categories = new String[n];
        double labelW = 0, labelH = 0;
        for (int i = 0; i < n; i++) {
            categories[i] = String.valueOf(data.getCategoryLabel(i));
            Dimension2D d = TextGlyph.calculateTextDimension(categories[i], labelAttr());
            labelW = Math.max(labelW, d.getWidth());
            labelH = Math.max(labelH, d.getHeight());
        }
        centerX = bounds.getCenterX();
        centerY = bounds.getCenterY();
        // Spoke length leaves room for the largest label plus LABEL_GAP on each side: bounds 400
        // by 300 with labels at most 60 by 20 give min(200 − 60, 150 − 20) = 130 minus LABEL_GAP;
        // it never goes below 0.
        axisLength = Math.max(0, Math.min(bounds.getWidth() / 2 - labelW, bounds.getHeight() / 2 - labelH) - LABEL_GAP);
        // Must follow the axisLength change so unitLen, the pixels per main step, matches the new
        // length.
        calculateUnit();
    }

    public Point2D getPoint2D(int spoke, double value) {
        // Spoke 0 points up (angle π/2) and each next one turns clockwise on screen, since y grows
        // downward: with 4 spokes, spoke 1 has angle 0 and points right. Math.max keeps the
        // division defined when there are no categories.
        double a = Math.PI / 2 - 2 * Math.PI * spoke / Math.max(1, categories.length);
        // Distance from the centre is the value's offset from minValue in pixels: min 0, unit 20
        // and unitLen 26 put value 50 at r = 65; a zero unit puts every value at the centre.
        double r = unit == 0 ? 0 : (value - minValue) * unitLen / unit;
        return new Point2D.Double(centerX + r * Math.cos(a), centerY - r * Math.sin(a));
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int n = categories.length;
        if (n == 0) {
            return;
        }
        double[] ticks = tickValues(unit);
        // Starts at the second tick, because the ring at minValue has radius 0.
        for (int t = 1; t < ticks.length; t++) {
            GeneralPath ring = new GeneralPath();
            for (int i = 0; i < n; i++) {
                Point2D p = getPoint2D(i, ticks[t]);
                if (i == 0) {
                    ring.moveTo((float) p.getX(), (float) p.getY());
                } else {
                    ring.lineTo((float) p.getX(), (float) p.getY());
                }
            }
            ring.closePath();
            // The paint is saved and restored around each ring so the grid colour never leaks into
            // the spokes or labels.
            Paint old = g2d.getPaint();
            if (getAxis().getMainGridStyle() != GraphHelper.LINE_NONE && getAxis().getMainGridColor() != null) {
                g2d.setPaint(getAxis().getMainGridColor());
                GraphHelper.draw(g2d, ring, getAxis().getMainGridStyle());
            }
            g2d.setPaint(old);
        }
        Line2D[] spokes = new Line2D[n];
        for (int i = 0; i < n; i++) {
            spokes[i] = new Line2D.Double(getPoint2D(i, minValue), getPoint2D(i, maxValue));
        }
        drawLines(g2d, spokes, getAxis().getLineStyle(), getAxis().getLineColor());
        TextAttr attr = labelAttr();
        // Value labels go along spoke 0, right-aligned LABEL_GAP left of each tick and centred on
        // it vertically.
        for (int t = 0; t < ticks.length; t++) {
            Point2D p = getPoint2D(0, ticks[t]);
            TextGlyph label = new TextGlyph(format(ticks[t]), attr);
            Dimension2D d = label.preferredDimension();
            label.setBounds(new Rectangle2D.Double(p.getX() - d.getWidth() - LABEL_GAP, p.getY() - d.getHeight() / 2, d.getWidth(), d.getHeight()));
            label.draw(g);
        }
        for (int i = 0; i < n; i++) {
            Point2D p = getPoint2D(i, maxValue);
            TextGlyph label = new TextGlyph(categories[i], attr);
            Dimension2D d = label.preferredDimension();
            double dx = p.getX() - centerX, dy = p.getY() - centerY;
            // Math.round drops the tiny x offset that cos(π/2) leaves on a vertical spoke, so
            // signum is 0 there and the label stays centred; elsewhere it moves half its width
            // plus LABEL_GAP outward. The same holds for y: the top spoke has dy = −r, so its
            // label moves up to sit above the spoke end.
            double x = p.getX() - d.getWidth() / 2 + Math.signum(Math.round(dx)) * (d.getWidth() / 2 + LABEL_GAP);
            double y = p.getY() - d.getHeight() / 2 + Math.signum(Math.round(dy)) * (d.getHeight() / 2 + LABEL_GAP);
            label.setBounds(new Rectangle2D.Double(x, y, d.getWidth(), d.getHeight()));
            label.draw(g);
        }
    }

    protected String getXMLTag() {
        return XML_TAG;
    }
}
