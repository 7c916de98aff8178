/*
 * Groups an ordered list of data points with an optional attached glyph, and draws, outlines,
 * serializes and compares them as one unit. Drawing paints the attached glyph first and then each
 * point in list order, while labels come from a separate drawLabel pass. getShape merges the
 * attached glyph's outline with every non-null point shape into a single path. writeXML emits
 * Attr, DataPoints and Glyph children, and readXML rebuilds that state one child node per call,
 * appending points to the existing list rather than replacing it.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.CompositeGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.shape3d.Area3D;
import com.fr.chart.shape3d.FoldLine3D;
import com.fr.chart.shape3d.Pie3D;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据序列
 */
public class DataSeries extends SoloGlyph
{
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 6421947917220147755L;
    /**
     * 标签
     */
    public static final String XML_TAG = "DataSeries";
    /**
     * Written as the "index" attribute and compared first in equals.
     */
    private int index;
    private String seriesName;
    /**
     * Holds points in insertion order; getDataPoint casts each element to DataPoint, so only
     * DataPoint instances belong in this list.
     */
    private List points = new ArrayList();
    /**
     * Optional glyph drawn beneath the points and merged into the shape; when null, the series
     * consists of its points alone.
     */
    private Glyph drawImpl;

    /**
     * 构造函数
     */
    public DataSeries()
    {
    }

    /**
     * 构造函数
     *
     * @param index 索引
     */
    public DataSeries(int index)
    {
        super();
        this.index = index;
    }

    /**
     * 取得索引.
     *
     * @return 索引.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * 设置索引.
     *
     * @param i 索引.
     */
    public void setIndex(int i)
    {
        this.index = i;
    }

    /**
     * 设置序列名.
     *
     * @param seriesName 序列名
     * @see #getSeriesName()
     */
    public void setSeriesName(String seriesName)
    {
        this.seriesName = seriesName;
    }

    /**
     * 取得序列名.
     *
     * @return 序列名
     * @see #setSeriesName(String)
     */
    public String getSeriesName()
    {
        return seriesName;
    }

    /**
     * 设置绘制实现类(依附图形).
     *
     * @param impl 绘制实现类
     * @see #getDrawImpl()
     */
    public void setDrawImpl(Glyph impl)
    {
        this.drawImpl = impl;
    }

    /**
     * 取得绘制实现类(依附图形).
     *
     * @return 绘制实现类
     * @see #setDrawImpl(com.fr.chart.core.Glyph)
     */
    public Glyph getDrawImpl()
    {
        return drawImpl;
    }

    /**
     * 添加数据点.
     *
     * @param dp 数据点
     */
    public void addDataPoint(DataPoint dp)
    {
        points.add(dp);
    }

    /**
     * 取得数据点计数值.
     *
     * @return 返回计数值.
     */
    public int getDataPointCount()
    {
        return points.size();
    }

    /**
     * 按索引取得数据点.
     *
     * @param index 索引.
     * @return 数据点.
     */
    public DataPoint getDataPoint(int index)
    {
        return (DataPoint) points.get(index);
    }

    /**
     * The attached glyph is painted before the loop so each point lands on top of it; with no
     * drawImpl and no points, nothing is drawn.
     */
    public void draw(Graphics g)
    {
        if (drawImpl != null) {
            drawImpl.draw(g);
        }

        int countPoint = getDataPointCount();
        for (int i = 0; i < countPoint; i++) {
            DataPoint dPoint = getDataPoint(i);
            dPoint.draw(g);
        }
    }

    /**
     * Paints only the point labels, not their shapes, so a caller can run this after every series'
     * draw and keep labels above all shapes.
     */
    public void drawLabel(Graphics g)
    {
        int countPoint = getDataPointCount();
        for (int i = 0; i < countPoint; i++) {
            getDataPoint(i).drawLabel(g);
        }
    }

    /**
     * 取得形状: 依附图形与各数据点形状的合并.
     *
     * @return 形状
     * @see #setDrawImpl(Glyph)
     */
    public Shape getShape()
    {
        // A fresh path is built on each call; appending with connect set to false keeps each piece
        // as its own subpath instead of joining them with a line. With no drawImpl and no points,
        // the result is an empty path, not null.
        GeneralPath gp = new GeneralPath();
        if (drawImpl != null) {
            gp.append(drawImpl.getShape(), false);
        }
        int countPoint = getDataPointCount();
        for (int i = 0; i < countPoint; i++) {
            DataPoint dp = getDataPoint(i);
            Shape shape = dp.getShape();
            // Points that report no shape are skipped rather than appended.
            if (shape != null) {
                gp.append(shape, false);
            }
        }
        return gp;
    }

    public void writeXML(XMLPrintWriter writer)
    {
        writer.startTAG(XML_TAG);

        writer.startTAG("Attr")
                .attr("index", this.index)
                .attr("name", this.seriesName)
                .end();

        // The DataPoints element is left out for an empty list, so reading this output back adds
        // no points.
        if (this.points != null && this.points.size() > 0) {
            writer.startTAG("DataPoints");
            for (int i = 0; i < this.points.size(); i++) {
                DataPoint dpoint = (DataPoint) this.points.get(i);
                dpoint.writeXML(writer);
            }
            writer.end();
        }

        // The Glyph wrapper is written only when an attached glyph exists, and readXML expects the
        // concrete glyph's own element inside it.
        if (drawImpl != null) {
            writer.startTAG("Glyph");
            this.drawImpl.writeXML(writer);
            writer.end();
        }

        writer.end();
    }

    /**
     * The reader invokes this once per node, so each call looks only at the current child's tag.
     */
    public void readXML(XMLableReader reader)
    {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                String indexStr = reader.getAttr("index");
                if (indexStr != null) {
                    // A non-numeric value makes Integer.valueOf throw NumberFormatException, while
                    // a missing attribute leaves the current index unchanged.
                    setIndex(Integer.valueOf(indexStr).intValue());
                }
                String nameStr = reader.getAttr("name");
                if (nameStr != null) {
                    setSeriesName(nameStr);
                }

            }

            if (tagName.equals("DataPoints")) {
                // This anonymous reader runs for each child of DataPoints, and only DataPoint
                // elements become points, added in document order.
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader)
                    {
                        if (reader.isChildNode()) {
                            if (reader.getTagName().equals("DataPoint")) {
                                Object point = reader.readXMLObject(new DataPoint());
                                points.add(point);
                            }
                        }
                    }

                });
            }

            if (tagName.equals("Glyph")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader)
                    {
                        // The tag inside Glyph selects the concrete class to build; an
                        // unrecognized tag leaves drawImpl as it was, and if several known tags
                        // appear, the last one read wins.
                        String tag = reader.getTagName();
                        if (tag.equals("Area3D")) {
                            setDrawImpl((Area3D) reader.readXMLObject(new Area3D()));
                        } else if (tag.equals("ShapeGlyph")) {
                            setDrawImpl((ShapeGlyph) reader.readXMLObject(new ShapeGlyph()));
                        } else if (tag.equals("FoldLine3D")) {
                            setDrawImpl((FoldLine3D) reader.readXMLObject(new FoldLine3D()));
                        } else if (tag.equals("FoldLine")) {
                            setDrawImpl((FoldLine) reader.readXMLObject(new FoldLine()));
                        } else if (tag.equals("Pie3D")) {
                            setDrawImpl((Pie3D) reader.readXMLObject(new Pie3D()));
                        } else if (tag.equals("CompositeGlyph")) {
                            setDrawImpl((CompositeGlyph) reader.readXMLObject(new CompositeGlyph()));
                        }
                    }
                });
            }
        }
    }

    public boolean equals(Object obj)
    {
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof DataSeries))
            return false;

        DataSeries dataSeries = (DataSeries) obj;

        if (dataSeries.getIndex() != this.getIndex())
            return false;

        if (!Equals.equals(dataSeries.getSeriesName(), this.getSeriesName()))
            return false;

        // Point counts are compared before the loop, so getDataPoint(i) stays in range on both
        // series.
        if (dataSeries.getDataPointCount() != this.getDataPointCount())
            return false;

        // Points are matched by position, so two series holding the same points in a different
        // order are unequal.
        for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
            if (!Equals.equals(dataSeries.getDataPoint(i), this.getDataPoint(i)))
                return false;
        }

        if (!Equals.equals(dataSeries.getDrawImpl(), this.getDrawImpl()))
            return false;

        return true;
    }
}
