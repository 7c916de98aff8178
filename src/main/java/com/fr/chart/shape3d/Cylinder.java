/*
 * Computes the screen shapes of one pie slice: the top sector, the cut face at an angle, and the
 * outer wall that faces the viewer. It works from a centre, radius and depth and from the
 * projection's elevation and rotation. Elevation squashes the circle into an ellipse and sets how
 * much of the disc thickness shows. rim gives the screen point at an angle, and the shape methods
 * join such points into paths. paint fills a part in the slice colour and draws its border, and
 * callers choose which parts to paint and in what order.
 */
package com.fr.chart.shape3d;

import com.fr.base.XMLable;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.math.Projection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A slice of a 3D pie: a sector of a flat disc seen from the elevation of the projection, its
 * top centred at (x, y), the disc depth thick. Angles are degrees, counter-clockwise from the
 * right; the rotation of the projection turns the pie.
 */
public class Cylinder implements XMLable {

    private static final long serialVersionUID = -2800932316089931367L;

    public static final String XML_TAG = "Cylinder";

    private double z, depth, radius, x, y, start, extent;
    private Projection projection = new Projection();
    private Color color = Color.gray;
    private Color borderLineColor;
    private int borderLineStyle;

    public Cylinder() {
    }

    public Cylinder(double z, double depth, double radius) {
        this.z = z;
        this.depth = depth;
        this.radius = radius;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setExtent(double extent) {
        this.extent = extent;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setBorderLineColor(Color borderLineColor) {
        this.borderLineColor = borderLineColor;
    }

    public void setBorderLineStyle(int borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    private double elevation() {
        // A null projection uses 25 degrees of elevation, and startAngle then adds no rotation.
        return Math.toRadians(projection == null ? 25 : projection.getElevation());
    }

    /**
     * The screen start angle.
     */
    double startAngle() {
        return start + (projection == null ? 0 : projection.getRotation());
    }

    double getExtent() {
        return extent;
    }

    private double radiusY() {
        // This is the vertical half-axis of the ellipse: radius 100 at 30 degrees elevation gives
        // 50, and at 90 degrees the full 100, a circle.
        return radius * Math.abs(Math.sin(elevation()));
    }

    private double thickness() {
        // This is the on-screen height of the disc edge: depth 20 at 30 degrees gives about 17.3,
        // and at 90 degrees nothing.
        return depth * Math.abs(Math.cos(elevation()));
    }

    private Point2D rim(double angle, double down) {
        double a = Math.toRadians(angle);
        // Screen y grows downward, so sin is subtracted to keep angles counter-clockwise: 90
        // degrees lands at the top of the ellipse and 270 at the bottom. down moves the point to
        // the underside.
        return new Point2D.Double(x + radius * Math.cos(a), y - radiusY() * Math.sin(a) + down);
    }

    /**
     * The top face of the slice.
     */
    public Shape top() {
        return new Arc2D.Double(x - radius, y - radiusY(), 2 * radius, 2 * radiusY(), startAngle(), extent, Arc2D.PIE);
    }

    /**
     * The cut face of the slice at the angle, from the centre to the rim.
     */
    Shape side(double angle) {
        Point2D p = rim(angle, 0);
        GeneralPath path = new GeneralPath();
        // The corners run centre, rim, rim lowered by the thickness, then centre lowered, giving
        // the flat face exposed where the slice is cut.
        path.moveTo((float) x, (float) y);
        path.lineTo((float) p.getX(), (float) p.getY());
        path.lineTo((float) p.getX(), (float) (p.getY() + thickness()));
        path.lineTo((float) x, (float) (y + thickness()));
        path.closePath();
        return path;
    }

    /**
     * The outer wall of the slice where it faces the viewer (the lower half of the ellipse), or
     * null.
     */
    Shape wall() {
        double a1 = startAngle(), a2 = a1 + extent;
        GeneralPath path = new GeneralPath();
        boolean any = false;
        // Angles from 180 to 360 lie on the lower half, where rim points fall below the centre.
        // Since rotation shifts the start and the extent may be negative, that band is moved by
        // whole turns from -720 to 720 and intersected with the slice's span. Each overlap becomes
        // one closed strip, so one path may hold several. With start 150 and extent 90, only k = 0
        // overlaps, from 180 to 240.
        for (int k = -720; k <= 720; k += 360) {
            double lo = Math.max(Math.min(a1, a2), 180 + k), hi = Math.min(Math.max(a1, a2), 360 + k);
            if (lo >= hi) {
                continue;
            }
            any = true;
            // The rim is cut into steps of at most 5 degrees, so 180 to 240 takes 12 steps. The
            // strip runs along the top edge from lo to hi, then back along the bottom edge.
            int steps = Math.max(1, (int) Math.ceil((hi - lo) / 5));
            for (int i = 0; i <= steps; i++) {
                Point2D p = rim(lo + (hi - lo) * i / steps, 0);
                if (i == 0) {
                    path.moveTo((float) p.getX(), (float) p.getY());
                } else {
                    path.lineTo((float) p.getX(), (float) p.getY());
                }
            }
            for (int i = steps; i >= 0; i--) {
                Point2D p = rim(lo + (hi - lo) * i / steps, thickness());
                path.lineTo((float) p.getX(), (float) p.getY());
            }
            path.closePath();
        }
        // A slice wholly on the upper half, such as 0 to 180, has no wall and returns null, which
        // paint skips.
        return any ? path : null;
    }

    /**
     * Fills the part of the slice in its colour (darker for walls) and draws its border.
     */
    void paint(Graphics2D g, Shape part, boolean wall) {
        if (part == null) {
            return;
        }
        Color c = color == null ? Color.gray : color;
        // Walls are filled with Color.darker of the slice colour, and a null colour paints gray.
        g.setPaint(wall ? c.darker() : c);
        g.fill(part);
        if (borderLineStyle != GraphHelper.LINE_NONE && borderLineColor != null) {
            g.setPaint(borderLineColor);
            GraphHelper.draw(g, part, borderLineStyle);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Missing numeric attributes read as 0 through number, while missing colours keep
            // their current values.
            z = number(reader, "z");
            depth = number(reader, "depth");
            radius = number(reader, "radius");
            x = number(reader, "x");
            y = number(reader, "y");
            start = number(reader, "start");
            extent = number(reader, "extent");
            borderLineStyle = (int) number(reader, "borderStyle");
            String v;
            if ((v = reader.getAttr("color")) != null) {
                color = new Color(Integer.parseInt(v), true);
            }
            if ((v = reader.getAttr("borderColor")) != null) {
                borderLineColor = new Color(Integer.parseInt(v), true);
            }
        }
    }

    private static double number(XMLableReader reader, String name) {
        String v = reader.getAttr(name);
        return v == null ? 0 : Double.parseDouble(v);
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("z", z).attr("depth", depth).attr("radius", radius).attr("x", x).attr("y", y)
                .attr("start", start).attr("extent", extent).attr("borderStyle", borderLineStyle);
        if (color != null) {
            writer.attr("color", color.getRGB());
        }
        if (borderLineColor != null) {
            writer.attr("borderColor", borderLineColor.getRGB());
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Cylinder)) {
            return false;
        }
        Cylinder c = (Cylinder) obj;
        // The projection takes no part in the comparison.
        return c.z == z && c.depth == depth && c.radius == radius && c.x == x && c.y == y && c.start == start
                && c.extent == extent && c.borderLineStyle == borderLineStyle
                && Equals.equals(c.color, color)
                && Equals.equals(c.borderLineColor, borderLineColor);
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares the projection and colour
        // objects with this slice.
        return super.clone();
    }
}
