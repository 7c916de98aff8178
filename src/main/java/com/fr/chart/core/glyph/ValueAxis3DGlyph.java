/*
 * Draws a value axis in the same pseudo-3D way as the category axis: points from the flat value
 * logic are projected at depth 0 through the Cubic, and each grid line gets a segment receding to
 * the back plane plus one lying on it. Drawing and projection read through the Cubic, so it must
 * be set through the two-argument constructor, setCubic or a Cubic child in readXML before use.
 */
package com.fr.chart.core.glyph;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * ValueAxisGlyph的三维。
 */
public class ValueAxis3DGlyph extends ValueAxisGlyph implements Object3D {

	private static final long serialVersionUID = 2591219447504904644L;
	private Cubic cubic;

    public ValueAxis3DGlyph() {}

    public ValueAxis3DGlyph(ValueAxis valueAxis, Cubic cubic) {
        super(valueAxis);
        this.cubic = cubic;
    }

    public void draw(Graphics g)  {
        Graphics2D g2d = (Graphics2D) g;
        // Draws in local coordinates after translating to the projected corner of the bounds, and
        // translates back at the end so the Graphics is returned unchanged.
        Point2D p = getProjection().projectee(getBounds().getX(), getBounds().getY(), 0.0);
        g2d.translate(p.getX(), p.getY());
        drawAxisGrid(g);
        drawAxisLine(g);
        drawAxisTitle(g);
        g2d.translate(-p.getX(), -p.getY());
    }

    protected Point2D getPoint2DForSelf(double value) {
        Point2D p = getPoint2D(value);
        return getProjection().projectee(p.getX(), p.getY(), 0.0);
    }

    protected Line2D[] getGridLine(final double value) {
        // p1 is the flat axis point; the first segment joins its front projection at depth 0 to
        // its back projection at depth -deep, and the second lies on the back plane.
        Point2D p1 = getPoint2D(value);
        Point2D p2 = getProjection().projectee((p1.getX()), p1.getY(), 0.0);
        Point2D p3 = getProjection().projectee((p1.getX()), p1.getY(), -cubic.getDeep());

        Line2D.Double dpLine = new Line2D.Double(p2, p3);

        // Position 4 with p1 at (x, y) gives a back-plane line from (x - length, y) to (x, y);
        // position 1 extends along y by +length, and any other position by -length.
        Point2D p4;
        Point2D p5;

        // 轴位置：2 右，4 左，1 下，其余为上
        if (getAxis().getPosition() == 2) {
            // 画右侧的直线
            p4 = getProjection().projectee((p1.getX()), p1.getY(), -cubic.getDeep());
            p5 = getProjection().projectee((p1.getX() + getAxisGridLength()), p1.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 4) {
            // 画左侧的直线
            p4 = getProjection().projectee((p1.getX() - getAxisGridLength()), p1.getY(), -cubic.getDeep());
            p5 = getProjection().projectee((p1.getX()), p1.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 1) {
            p4 = getProjection().projectee(p1.getX(), p1.getY() + getAxisGridLength(), -cubic.getDeep());
            p5 = getProjection().projectee(p1.getX(), p1.getY(), -cubic.getDeep());
        } else {
            p4 = getProjection().projectee(p1.getX(), p1.getY() - getAxisGridLength(), -cubic.getDeep());
            p5 = getProjection().projectee(p1.getX(), p1.getY(), -cubic.getDeep());
        }

        Line2D.Double lrLine = new Line2D.Double(p4, p5);
        return new Line2D[]{dpLine, lrLine};
    }

    public void setCubic(Cubic cubic) {
        this.cubic = cubic;
    }

    public Cubic getCubic() {
        return cubic;
    }

    public Projection getProjection() {
        return cubic.getProjection();
    }

    public void setProjection(Projection value) {
        cubic.setProjection(value);
    }

    public void readXML(XMLableReader reader) {
        // Each node goes to the superclass first; a Cubic child then replaces the current cube
        // through setCubic.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Cubic")) {
                setCubic((Cubic) reader.readXMLObject(new Cubic()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The superclass content is nested inside this element, followed by the Cubic when
        // present.
        writer.startTAG("ValueAxis3DGlyph");
        super.writeXML(writer);
        if (getCubic() != null)
            getCubic().writeXML(writer);
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ValueAxis3DGlyph)) {
            return false;
        }
        ValueAxis3DGlyph valueAxis3DGlyph = (ValueAxis3DGlyph) obj;
        if (!super.equals(valueAxis3DGlyph))
            return false;
        // A null cube matches only another null cube; otherwise Cubic.equals decides.
        if( valueAxis3DGlyph.getCubic() == null){
            if(this.getCubic() != null)
                return false;
        }else{
            if(!valueAxis3DGlyph.getCubic().equals(this.getCubic()))
                return false;
        }
        return true;
    }

}
