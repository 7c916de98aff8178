/*
 * Draws a category axis in a pseudo-3D scene: positions from the flat axis logic are pushed
 * through the Cubic's projection at depth 0, and each grid line gains a segment receding to the
 * back plane plus one lying on it. Drawing, projection and XML all depend on the Cubic, supplied
 * by the two-argument constructor, setCubic or a Cubic child in readXML. getProjection reads
 * through it, so it has to be set before draw.
 */
package com.fr.chart.core.glyph;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * 一个CategoryAxis3DGlyph对象与一个 CategoryAxis 对象对应，实现三维。
 */
public class CategoryAxis3DGlyph extends CategoryAxisGlyph implements Object3D {
    private static final long serialVersionUID = -1302262742681152166L;
    public static final String XML_TAG = "CategoryAxis3DGlyph";

    // 三维空间
    private Cubic cubic;

	/**
     * 构造函数。
     */
    public CategoryAxis3DGlyph() {
        super();
    }

    /**
     * 构造函数。
     * @param categoryAxis CategoryAxis对象
     * @param cubic 三维空间
     */
    public CategoryAxis3DGlyph(CategoryAxis categoryAxis, Cubic cubic) {
        super(categoryAxis);
        setCubic(cubic);
    }

    /**
     * 绘出CategoryAxis3D图形。
     * @param g 画笔
     */
    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Translates the graphics to the projected top-left corner of the bounds so the inherited
        // grid, line and title code can draw in local coordinates; the matching translate at the
        // end undoes this, leaving the caller's Graphics as it was.
        Point2D p = getProjection().projectee(getBounds().getX(), getBounds().getY(), 0.0);
        g2d.translate(p.getX(), p.getY());
        // Grid first, then axis line, then title, so the line is painted over the grid.
        drawAxisGrid(g);
        drawAxisLine(g);
        drawAxisTitle(g);
        g2d.translate(-p.getX(), -p.getY());
    }

    /**
     * 取得CategoryAxis3DGlyph面板的映射点。
     * @param category 第几个目录序
     */
    protected Point2D getPoint2DForSelf(double category) {
        Point2D p = getPoint2D(category);
        return getProjection().projectee(p.getX(), p.getY(), 0.0);
    }

    /**
     * 跟平面相比，取得网线线数加长。
     * @param category 第几个目录序
     */
    protected Line2D[] getGridLine(double category) {
        // Returns two segments: one from the point at depth 0 back to depth -deep, and one on the
        // back plane running getAxisGridLength away from the axis in the direction set by the
        // position. For position 2, a point (x, y) yields a back-plane line from (x, y) to (x +
        // length, y), both ends projected at -deep.
        Point2D p1 = getPoint2D(category);
        Point2D p2 = getProjection().projectee((p1.getX()), p1.getY(), 0.0);
        Point2D p3 = getProjection().projectee((p1.getX()), p1.getY(), -cubic.getDeep());

        Line2D.Double dpLine = new Line2D.Double(p2, p3);

        Point2D p4;
        Point2D p5;

        // 轴位置：2 右，4 左，1 下，其余为上
        if (getAxis().getPosition() == 2) {
            p4 = getProjection().projectee((p1.getX()), p1.getY(), -cubic.getDeep());
            p5 = getProjection().projectee((p1.getX() + getAxisGridLength()), p1.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 4) {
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

    /**
     * 设置三维。
     */
    public void setCubic(Cubic cubic) {
        this.cubic = cubic;
    }

    /**
     * 取得三维。
     */
    public Cubic getCubic() {
        return this.cubic;
    }

    /**
     * 取得三维空间的投影。
     */
    public com.fr.chart.math.Projection getProjection() {
        return cubic.getProjection();
    }

    /**
     * 设置三维空间的投影。
     */
    public void setProjection(com.fr.chart.math.Projection projection) {
        cubic.setProjection(projection);
    }
    
    /**
     * 写入XML。
     */
    public void writeXML(XMLPrintWriter writer) {
        // Wraps the superclass output inside a CategoryAxis3DGlyph element, followed by the Cubic
        // when one is set.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        if (cubic != null)
            cubic.writeXML(writer);
        writer.end();
    }

    /**
     * 读取XML。
     */
    public void readXML(XMLableReader reader) {
        // readXML is invoked per node; each child is offered to the superclass first and then
        // checked here for a Cubic tag.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Cubic")) {
                cubic = (Cubic) reader.readXMLObject(new Cubic());
            }
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CategoryAxis3DGlyph)) {
            return false;
        }
        CategoryAxis3DGlyph ca3dg = (CategoryAxis3DGlyph) obj;
        if (!super.equals(ca3dg))
            return false;
        // Two null cubes count as equal; otherwise Cubic.equals decides.
        if (ca3dg.getCubic() != null) {
            if (!ca3dg.getCubic().equals(this.getCubic()))
                return false;
        }else{
            if(this.getCubic() != null)
                return false;
        }
        return true;
    }

}
