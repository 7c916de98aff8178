/*
 * Models a box by its front rectangle at z and its depth deep, projects its eight corners to
 * screen points, and paints selected faces as closed paths. corners does the projection, and
 * paintedFaces picks the face indices, either from covers or from which way the projected depth
 * runs. draw fills those faces in that order through the glyph's info. getShape gives the
 * six-corner outline of the projected box, and the geometry, covers and projection persist through
 * readXML and writeXML.
 */
package com.fr.chart.shape3d;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.GeneralGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A box: the front face (x, y, w, h) at z, reaching deep into the depth. A bar paints the faces
 * the projection shows; the walls of a 3D plot paint the faces set as covers.
 * Faces: 0 front, 1 bottom, 2 left, 3 top, 4 right, 5 back.
 */
public class Cubic extends GeneralGlyph implements Object3D {

    private static final long serialVersionUID = 6335203632460290224L;

    public static final String XML_TAG = "Cubic";

    // corner indexes of each face: 0-3 the front corners (top left, top right, bottom right,
    // bottom left), 4-7 the same corners of the back
    private static final int[][] FACES = {{0, 1, 2, 3}, {3, 2, 6, 7}, {0, 3, 7, 4}, {0, 1, 5, 4}, {1, 2, 6, 5}, {4, 5, 6, 7}};

    private double x, y, z, width, height, deep;
    private Projection projection = new Projection();
    /**
     * When set, these are face indices painted in the given order instead of the faces chosen from
     * the projection; each must be 0 to 5.
     */
    private byte[] covers;

    public Cubic() {
    }

    /**
     * The box of a plot: its front face is the plot area.
     */
    public Cubic(double x, double y, double width, double height) {
        // The plot box gets z 0 and deep 0 until setDeep is called.
        this(x, y, 0, width, height, 0);
    }

    public Cubic(double x, double y, double z, double width, double height, double deep) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.deep = deep;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public double getDeep() {
        return deep;
    }

    public void setDeep(double deep) {
        this.deep = deep;
    }

    public void setCovers(byte[] covers) {
        this.covers = covers;
    }

    private Point2D[] corners() {
        Projection p = projection == null ? new Projection() : projection;
        double[][] c = {{x, y}, {x + width, y}, {x + width, y + height}, {x, y + height}};
        Point2D[] points = new Point2D[8];
        for (int i = 0; i < 4; i++) {
            points[i] = p.projectee(c[i][0], c[i][1], z);
            // Back corners share the front corners' x and y but sit at z - deep, so index i + 4 is
            // the back twin of corner i.
            points[i + 4] = p.projectee(c[i][0], c[i][1], z - deep);
        }
        return points;
    }

    private static GeneralPath face(Point2D[] points, int[] corners) {
        GeneralPath path = new GeneralPath();
        path.moveTo((float) points[corners[0]].getX(), (float) points[corners[0]].getY());
        for (int i = 1; i < corners.length; i++) {
            path.lineTo((float) points[corners[i]].getX(), (float) points[corners[i]].getY());
        }
        path.closePath();
        return path;
    }

    /**
     * The faces to paint, back to front.
     */
    private int[] paintedFaces(Point2D[] points) {
        if (covers != null) {
            int[] faces = new int[covers.length];
            for (int i = 0; i < faces.length; i++) {
                // Bytes are widened to ints one by one, keeping the caller's order.
                faces[i] = covers[i];
            }
            return faces;
        }
        // the depth runs right: the right face shows; it runs up: the top face shows
        boolean right = points[4].getX() >= points[0].getX(), up = points[4].getY() <= points[0].getY();
        return new int[]{right ? 4 : 2, up ? 3 : 1, 0};
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Point2D[] points = corners();
        int[] faces = paintedFaces(points);
        for (int i = 0; i < faces.length; i++) {
            GeneralPath face = face(points, FACES[faces[i]]);
            getInfo().paint(g2d, face);
            // Faces from covers get no shading. On chosen faces other than the front, white at a
            // quarter of the glyph alpha goes over top and bottom faces, and black over left and
            // right ones.
            if (covers == null && faces[i] != 0) {
                // side faces darker, top lighter
                Composite old = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f * getAlpha()));
                g2d.setPaint(faces[i] == 3 || faces[i] == 1 ? Color.white : Color.black);
                g2d.fill(face);
                g2d.setComposite(old);
            }
        }
    }

    /**
     * The outline of the box on the screen.
     */
    public Shape getShape() {
        Point2D[] p = corners();
        boolean right = p[4].getX() >= p[0].getX(), up = p[4].getY() <= p[0].getY();
        // The six outline corners depend on the two directions. When the depth runs up and right
        // they are front top left, back top left, back top right, back bottom right, front bottom
        // right and front bottom left; the other three cases pick the outer corners the same way.
        int[] hull = right == up ? (up ? new int[]{0, 4, 5, 6, 2, 3} : new int[]{0, 1, 2, 6, 7, 4})
                : (up ? new int[]{4, 5, 1, 2, 3, 7} : new int[]{0, 1, 5, 6, 7, 3});
        return face(p, hull);
    }

    public Shape getOutline4Fill() {
        return getShape();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("CubicAttr".equals(tag)) {
            x = Double.parseDouble(reader.getAttr("x"));
            y = Double.parseDouble(reader.getAttr("y"));
            z = Double.parseDouble(reader.getAttr("z"));
            width = Double.parseDouble(reader.getAttr("width"));
            height = Double.parseDouble(reader.getAttr("height"));
            deep = Double.parseDouble(reader.getAttr("deep"));
            // covers is a comma-separated list of byte values, in the form writeXML produces;
            // without it the field keeps its current value.
            String c = reader.getAttr("covers");
            if (c != null) {
                String[] parts = c.split(",");
                covers = new byte[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    covers[i] = Byte.parseByte(parts[i]);
                }
            }
        } else if (Projection.XML_TAG.equals(tag)) {
            projection = (Projection) reader.readXMLObject(new Projection());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("CubicAttr").attr("x", x).attr("y", y).attr("z", z).attr("width", width)
                .attr("height", height).attr("deep", deep);
        if (covers != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < covers.length; i++) {
                sb.append(i > 0 ? "," : "").append(covers[i]);
            }
            writer.attr("covers", sb.toString());
        }
        writer.end();
        if (projection != null) {
            projection.writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Cubic) || !super.equals(obj)) {
            return false;
        }
        Cubic c = (Cubic) obj;
        // covers compare by content through Arrays.equals, which also treats two nulls as equal.
        return c.x == x && c.y == y && c.z == z && c.width == width && c.height == height && c.deep == deep
                && java.util.Arrays.equals(c.covers, covers)
                && (c.projection == null ? projection == null : c.projection.equals(projection));
    }
}
