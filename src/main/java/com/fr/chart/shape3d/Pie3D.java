/*
 * Keeps a list of cylinder slices that share one projection and paints them all through one alpha
 * composite. draw sorts the two cut faces of every slice by the sine of their angle before
 * painting them, then paints all walls and then all tops, so nearer parts cover farther ones.
 * Alpha, the projection and the cylinders make the round trip through XML, and getShape gives the
 * outline of the tops.
 */
package com.fr.chart.shape3d;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Projection;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A 3D pie of slices. It paints back to front: the cut faces of the slices from the farthest
 * to the nearest, then the outer walls that face the viewer, then the tops.
 */
public class Pie3D extends SoloGlyph {

    private static final long serialVersionUID = 3093337419018779245L;

    public static final String XML_TAG = "Pie3D";

    /**
     * Each cylinder is given this pie's projection when it is added, read from XML, or when the
     * projection changes.
     */
    private List cylinders = new ArrayList();
    private Projection projection = new Projection();
    private float alpha = 1f;

    public Pie3D() {
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
        // Pushes the new projection to every existing cylinder so they all keep projecting alike.
        for (int i = 0; i < cylinders.size(); i++) {
            ((Cylinder) cylinders.get(i)).setProjection(projection);
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void addCylinder(Cylinder cylinder) {
        cylinder.setProjection(projection);
        cylinders.add(cylinder);
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Composite oldComposite = g2d.getComposite();
        Paint oldPaint = g2d.getPaint();
        // Alpha is clamped to 0..1 because AlphaComposite.getInstance throws
        // IllegalArgumentException outside that range.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        // cut faces: (cylinder, angle), the farthest (highest on the screen) first
        Object[][] sides = new Object[cylinders.size() * 2][];
        // Each cylinder has two cut faces, at its start angle and at its start plus its extent.
        for (int i = 0; i < cylinders.size(); i++) {
            Cylinder c = (Cylinder) cylinders.get(i);
            sides[2 * i] = new Object[]{c, new Double(c.startAngle())};
            sides[2 * i + 1] = new Object[]{c, new Double(c.startAngle() + c.getExtent())};
        }
        // Sorts by descending sine: 90 degrees (sine 1) comes before 0 (sine 0), which comes
        // before 270 (sine -1).
        Arrays.sort(sides, new Comparator() {
            public int compare(Object o1, Object o2) {
                double s1 = Math.sin(Math.toRadians(((Double) ((Object[]) o1)[1]).doubleValue()));
                double s2 = Math.sin(Math.toRadians(((Double) ((Object[]) o2)[1]).doubleValue()));
                return Double.compare(s2, s1);
            }
        });
        for (int i = 0; i < sides.length; i++) {
            Cylinder c = (Cylinder) sides[i][0];
            c.paint(g2d, c.side(((Double) sides[i][1]).doubleValue()), true);
        }
        for (int i = 0; i < cylinders.size(); i++) {
            Cylinder c = (Cylinder) cylinders.get(i);
            // Walls are painted after every cut face, so they cover the faces they hide.
            c.paint(g2d, c.wall(), true);
        }
        for (int i = 0; i < cylinders.size(); i++) {
            Cylinder c = (Cylinder) cylinders.get(i);
            c.paint(g2d, c.top(), false);
        }
        // The caller's composite and paint are restored, since the caller's graphics were changed
        // directly.
        g2d.setComposite(oldComposite);
        g2d.setPaint(oldPaint);
    }

    /**
     * The tops of all slices, appended without joining their outlines.
     */
    public Shape getShape() {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < cylinders.size(); i++) {
            path.append(((Cylinder) cylinders.get(i)).top(), false);
        }
        return path;
    }

    /**
     * Alpha comes from an attribute; child nodes give the projection or a cylinder. A cylinder
     * read before the projection is updated again when setProjection runs.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr() && reader.getAttr("alpha") != null) {
            alpha = Float.parseFloat(reader.getAttr("alpha"));
        } else if (reader.isChildNode()) {
            if (Projection.XML_TAG.equals(reader.getTagName())) {
                setProjection((Projection) reader.readXMLObject(new Projection()));
            } else if (Cylinder.XML_TAG.equals(reader.getTagName())) {
                Cylinder c = (Cylinder) reader.readXMLObject(new Cylinder());
                c.setProjection(projection);
                cylinders.add(c);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("alpha", alpha);
        // A null projection writes nothing, and only cylinders follow alpha.
        if (projection != null) {
            projection.writeXML(writer);
        }
        for (int i = 0; i < cylinders.size(); i++) {
            ((Cylinder) cylinders.get(i)).writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // Alpha and the cylinder lists are compared, the lists through each cylinder's own equals.
        return obj instanceof Pie3D && ((Pie3D) obj).alpha == alpha && ((Pie3D) obj).cylinders.equals(cylinders);
    }

    /**
     * The cylinder list is rebuilt from clones, so changing one pie's cylinders leaves the copy's
     * unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        Pie3D p = (Pie3D) super.clone();
        p.cylinders = new ArrayList();
        for (int i = 0; i < cylinders.size(); i++) {
            p.cylinders.add(((Cylinder) cylinders.get(i)).clone());
        }
        return p;
    }
}
