/*
 * Builds a flat outline through moveTo, lineTo and closePath, then draws it as a solid slab by
 * projecting each corner to the front plane z and the back plane z - depth. points flattens the
 * path to its corners, and outline and side turn them into projected paths. paintFaces fills the
 * back face, the sides and the front face in that order, so nearer faces cover farther ones. The
 * outline, colours, alpha, depth and projection persist through readXML and writeXML.
 */
package com.fr.chart.shape3d;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * An area of the front plane drawn as a slab: the outline at z, the same outline deep behind,
 * and the sides joining them.
 */
public class Area3D extends SoloGlyph implements Object3D {

    private static final long serialVersionUID = -6178447620005213651L;

    public static final String XML_TAG = "Area3D";

    protected GeneralPath path = new GeneralPath();
    protected double z;
    /**
     * The back face lies at z - depth, so a positive depth places it at a smaller z than the
     * front.
     */
    protected double depth;
    private Projection projection = new Projection();
    private Color color = Color.gray;
    private float alpha = 1f;
    private Color borderLineColor;
    private int borderLineStyle;

    public Area3D() {
    }

    public Area3D(double z, double depth) {
        this.z = z;
        this.depth = depth;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBorderLineColor(Color borderLineColor) {
        this.borderLineColor = borderLineColor;
    }

    public void setBorderLineStyle(int borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    public void closePath() {
        path.closePath();
    }

    /**
     * The corner points of the outline in the front plane.
     */
    protected List points() {
        List list = new ArrayList();
        float[] c = new float[6];
        // Only the first coordinate pair of each segment is kept, so the outline is treated as a
        // polygon of segment end points. Close segments add no point, and every subpath lands in
        // one list.
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            if (it.currentSegment(c) != PathIterator.SEG_CLOSE) {
                list.add(new Point2D.Float(c[0], c[1]));
            }
        }
        return list;
    }

    protected Point2D project(Point2D p, double atZ) {
        // A null projection falls back to a fresh default Projection.
        return (projection == null ? new Projection() : projection).projectee(p.getX(), p.getY(), atZ);
    }

    /**
     * The outline projected at the depth.
     */
    protected GeneralPath outline(List points, double atZ, boolean close) {
        GeneralPath result = new GeneralPath();
        for (int i = 0; i < points.size(); i++) {
            Point2D p = project((Point2D) points.get(i), atZ);
            // The first corner starts the path and each later one adds an edge; an empty list
            // gives an empty path, which the size test also keeps from being closed.
            if (i == 0) {
                result.moveTo((float) p.getX(), (float) p.getY());
            } else {
                result.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        if (close && points.size() > 0) {
            result.closePath();
        }
        return result;
    }

    /**
     * The face joining the edge from a to b at the front with the same edge at the back.
     */
    protected GeneralPath side(Point2D a, Point2D b) {
        // The four corners run front a, front b, back b, back a, so the face outline goes round
        // without crossing itself.
        Point2D[] q = {project(a, z), project(b, z), project(b, z - depth), project(a, z - depth)};
        GeneralPath face = new GeneralPath();
        face.moveTo((float) q[0].getX(), (float) q[0].getY());
        for (int i = 1; i < 4; i++) {
            face.lineTo((float) q[i].getX(), (float) q[i].getY());
        }
        face.closePath();
        return face;
    }

    protected void fill(Graphics2D g, Shape shape, boolean dark) {
        // A null colour paints gray. The border is drawn only when a style other than LINE_NONE
        // and a border colour are both set.
        Color c = color == null ? Color.gray : color;
        g.setPaint(dark ? c.darker() : c);
        g.fill(shape);
        if (borderLineStyle != GraphHelper.LINE_NONE && borderLineColor != null) {
            g.setPaint(borderLineColor);
            GraphHelper.draw(g, shape, borderLineStyle);
        }
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Composite oldComposite = g2d.getComposite();
        Paint oldPaint = g2d.getPaint();
        // AlphaComposite.getInstance rejects alpha outside 0 to 1, so the value is clamped first.
        // The old composite and paint are put back afterward, so later drawing on the same
        // Graphics is unaffected.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        paintFaces(g2d, points());
        g2d.setComposite(oldComposite);
        g2d.setPaint(oldPaint);
    }

    protected void paintFaces(Graphics2D g2d, List points) {
        // Painting runs back to front with no depth test: the back face first, then every side
        // darkened, then the front face last in the plain colour, covering the sides wherever they
        // overlap it.
        fill(g2d, outline(points, z - depth, true), true);
        for (int i = 0; i < points.size(); i++) {
            // The modulo joins the last corner back to the first; with 4 corners the sides are
            // 0-1, 1-2, 2-3 and 3-0.
            fill(g2d, side((Point2D) points.get(i), (Point2D) points.get((i + 1) % points.size())), true);
        }
        fill(g2d, outline(points, z, true), false);
    }

    public Shape getShape() {
        // Only the front outline is returned, not the sides or the back face.
        return outline(points(), z, true);
    }

    protected String getXMLTag() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Attr".equals(tag)) {
                String v;
                // z, depth and alpha are parsed with no null check, so they must be present, while
                // the colours and border style keep their current values when missing. Colours are
                // read with their alpha bits, matching the ARGB value getRGB writes.
                z = Double.parseDouble(reader.getAttr("z"));
                depth = Double.parseDouble(reader.getAttr("depth"));
                alpha = Float.parseFloat(reader.getAttr("alpha"));
                if ((v = reader.getAttr("color")) != null) {
                    color = new Color(Integer.parseInt(v), true);
                }
                if ((v = reader.getAttr("borderColor")) != null) {
                    borderLineColor = new Color(Integer.parseInt(v), true);
                }
                if ((v = reader.getAttr("borderStyle")) != null) {
                    borderLineStyle = Integer.parseInt(v);
                }
            } else if ("GeneralPath".equals(tag)) {
                path = ReportXMLUtils.readGeneralPath(reader);
            } else if (Projection.XML_TAG.equals(tag)) {
                projection = (Projection) reader.readXMLObject(new Projection());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(getXMLTag());
        // borderStyle is always written, but a null colour or border colour is left out, so
        // reading it back keeps whatever that field already holds.
        writer.startTAG("Attr").attr("z", z).attr("depth", depth).attr("alpha", alpha).attr("borderStyle", borderLineStyle);
        if (color != null) {
            writer.attr("color", color.getRGB());
        }
        if (borderLineColor != null) {
            writer.attr("borderColor", borderLineColor.getRGB());
        }
        writer.end();
        ReportXMLUtils.writeGeneralPath(writer, path);
        if (projection != null) {
            projection.writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Area3D a = (Area3D) obj;
        // Doubles and alpha compare exactly, and the class must match exactly, so a subclass
        // instance never equals a plain Area3D.
        return a.z == z && a.depth == depth && a.alpha == alpha && a.borderLineStyle == borderLineStyle
                && Equals.equals(a.color, color) && Equals.equals(a.borderLineColor, borderLineColor)
                && Equals.euqalsShape(a.path, path) && Equals.equals(a.projection, projection);
    }

    public Object clone() throws CloneNotSupportedException {
        Area3D a = (Area3D) super.clone();
        // The path is copied so that moveTo or lineTo on the clone does not change this outline.
        a.path = (GeneralPath) path.clone();
        return a;
    }
}
