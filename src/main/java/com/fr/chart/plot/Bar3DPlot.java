/*
 * Draws bar charts as 3D boxes. createSeriesGlyph takes each point's flat rectangle from the
 * inherited getDataPointShape and turns it into a Cubic with a depth position. It colours the
 * Cubic from the series collection, attaches it to the point and then moves the point's label
 * beside the new shape. The depth comes from deep, or from the plot glyph's width when deep is -1.
 * That depth is either split among series set one behind another (cascade and unstacked) or shared
 * by every series at a single depth. The 3D settings are saved as Attr3D and Projection elements
 * inside the superclass XML, and they take part in clone and equals.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * A Bar plot that uses 3D-Cubic (similar to a box) to draw.
 */
public class Bar3DPlot extends BarPlot implements Plot3D {
    private static final long serialVersionUID = 3019714978415207642L;
    /**
     * This flag is stored, written, read and compared, but createSeriesGlyph does not read it.
     */
    private boolean isCubic3D = false;
    /**
     * Defaults to true, but it only affects layout and paint order together with the inherited
     * isStacked being false.
     */
    private boolean isCascade = true; // 3D 柱形图是否级联
    // 级联时用来表示深度的百分比, 系列间隔相对于系列柱状宽度的percent
    private double seriesIntervalPercent = 0; // 系列轴的间隔百分比(级联时有效)
    /**
     * Measured in the same units as the plot glyph's bounds. The value -1 makes createSeriesGlyph
     * use the glyph width instead and makes writeXML leave the attribute out.
     */
    private int deep = -1; // 图表的深度, -1 表示未指定
    // 3D的view angle
    private Projection projection = new Projection();

    /**
     * Create Bar3DPlot.
     */
    public Bar3DPlot() {
        super();
        // 背景颜色设置成天蓝色
        setBackground(ColorBackground.getInstance(new Color(171, 222, 239)));
    }

    /**
     * @param isCascade The isCascade to set.
     */
    public void setIsCascade(boolean isCascade) {
        this.isCascade = isCascade;
    }

    /**
     * Returns if the chart bars are cascade.
     */
    public boolean isCascade() {
        return isCascade;
    }

    /**
     * Sets the series interval percent.
     */
    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    /**
     * Returns the series interval percent.
     */
    public double getSeriesIntervalPercent() {
        return seriesIntervalPercent;
    }

    /**
     * @param isCubic3D The isCubic3D to set.
     */
    public void setIsCubic3D(boolean isCubic3D) {
        this.isCubic3D = isCubic3D;
    }

    /**
     * Returns if the bar is shown as a cubic.
     */
    public boolean isCubic3D() {
        return isCubic3D;
    }

    /**
     * @param projection The projection to set.
     */
    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    /**
     * Returns the projection info.
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * @param deep The deep to set.
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    /**
     * Returns the deep value, -1 if not specified.
     */
    public int getDeep() {
        return deep;
    }

    /**
     * 3D的bar series的paint order与series索引是相反的.
     * <p>1. 级联, 根据级联属性确定paint order与索引一致还是相反
     * <p>2. 非级联, 3D的行为与2D一样，与索引一致
     */
    public boolean isReserverSeriesPaintOrder() {
        // 级联且非堆积时才反向绘制
        return isCascade && !isStacked;
    }

    /**
     * Returns new fixed margins each call, in java.awt.Insets order: top 30, left 20, bottom 20,
     * right 50. The result does not depend on any plot setting.
     */
    public Insets createOuterIntsets() {
        return new Insets(30, 20, 20, 50);
    }

    /**
     * Create the series glyph.
     *
     * @param glyph The MathPlot glyph used to maintain mathplot related elements.
     */
    public void createSeriesGlyph(PlotGlyph glyph) {
        // The int deep is widened to double so it can be replaced by the glyph width, which is
        // fractional.
        double depth = deep;
        if (depth == -1) {
            // 如果没有指定, 采用bar widths that are proportional to the width of the plot.
            depth = glyph.getBounds().getWidth();
        }
        // This is the same condition isReserverSeriesPaintOrder reports, so reversed paint order
        // and per-series depth slots always go together. When the series count is 0, seriesLen
        // becomes infinite, but the loop never runs.
        if (isCascade && !isStacked) {
            // 获取系列个数
            int seriesSize = glyph.getSeriesSize();
            // (1 + seriesIntervalPercent) * seriesSize * seriesLen == depth
            double seriesLen = depth / ((1 + seriesIntervalPercent) * seriesSize);
            // portable 3d的行为是以left為zero
            for (int i = seriesSize - 1; i >= 0; i--) {
                // 获取系列
                DataSeries ds = glyph.getSeries(i);
                // Colour, border colour and border style are looked up by series index i, so every
                // point of one series shares them. In this branch, series are visited from last to
                // first.
                Color c = getDataSeriesCollection().getSeriesColor(i); // 获取系列颜色
                // portable 3d的行为是以left為zero
                double z = -seriesIntervalPercent * seriesLen * (i + 0.5) - seriesLen * i;
                // 遍历数据系列中每个数据点, 创建Glyph, 如果有dataLabel一起创建
                for (int j = 0; j < ds.getDataPointCount(); j++) {
                    // 获取数据点
                    DataPoint point = ds.getDataPoint(j);
                    // 获取绘制信息
                    Rectangle2D shape2D = getDataPointShape(i, j, categoryAxisGlyph, valueAxisGlyph, glyph);
                    // 创建基于java.awt.Shape的绘制对象
                    Cubic dataPointShape = new Cubic(shape2D.getX(), shape2D.getY(), z, shape2D.getWidth(), shape2D.getHeight(), seriesLen);
                    // 设置透视效果
                    dataPointShape.setProjection(getProjection());
                    // 设置颜色
                    dataPointShape.setBackground(ColorBackground.getInstance(c));
                    // Alpha is a single collection-wide default, unlike colour and border, which
                    // are taken per series.
                    dataPointShape.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                    dataPointShape.setBorderColor(getDataSeriesCollection().getBorderLineColor(i));
                    dataPointShape.setBorderStyle(getDataSeriesCollection().getBorderLineStyle(i));
                    // 设置绘制对象
                    point.setDrawImpl(dataPointShape);
                    // 重新设置dataLabel的bounds
                    DataLabelInfo dataLabelInfo = createDataLabelInfo(point, i);
                    // This runs after setDrawImpl because resetDataLabelBounds places the label
                    // from point.getShape().
                    resetDataLabelBounds(point, dataLabelInfo);
                }
            }
        } else {
            // (1 + seriesIntervalPercent) * seriesLen == depth
            double seriesLen = depth / (1 + seriesIntervalPercent);
            // Every series shares one z and one depth, so the boxes differ only in their 2D
            // rectangles. For example, depth 300 and seriesIntervalPercent 0.5 give seriesLen =
            // 200 and z = -0.5 * 200 * 0.5 = -50.
            double z = -seriesIntervalPercent * seriesLen * 0.5;
            int seriesSize = glyph.getSeriesSize();
            // 遍历系列
            for (int i = 0; i < seriesSize; i++) {
                // 获取系列
                DataSeries ds = glyph.getSeries(i);
                Color c = getDataSeriesCollection().getSeriesColor(i); // 获取系列颜色
                // 遍历数据系列中每个数据点, 创建Glyph, 如果有dataLabel一起创建
                for (int j = 0; j < ds.getDataPointCount(); j++) {
                    // 获取数据点
                    DataPoint point = ds.getDataPoint(j);
                    // 获取绘制信息
                    Rectangle2D shape2D = getDataPointShape(i, j, categoryAxisGlyph, valueAxisGlyph, glyph);
                    // 创建基于java.awt.Shape的绘制对象
                    Cubic dataPointShape = new Cubic(shape2D.getX(), shape2D.getY(), z, shape2D.getWidth(), shape2D.getHeight(), seriesLen);
                    // 设置透视效果
                    dataPointShape.setProjection(getProjection());
                    // 设置颜色
                    dataPointShape.setBackground(ColorBackground.getInstance(c));
                    dataPointShape.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                    dataPointShape.setBorderColor(getDataSeriesCollection().getBorderLineColor(i));
                    dataPointShape.setBorderStyle(getDataSeriesCollection().getBorderLineStyle(i));
                    // 设置绘制对象
                    point.setDrawImpl(dataPointShape);
                    // 重新设置dataLabel的bounds
                    DataLabelInfo dataLabelInfo = createDataLabelInfo(point, i);
                    resetDataLabelBounds(point, dataLabelInfo);
                }
            }
        }
    }

    /**
     * 修改默认生成的数据点的dataLabel的Bounds
     */
    private void resetDataLabelBounds(DataPoint point, DataLabelInfo dInfo) {
        // The point's label must be a TextGlyph, or this cast throws ClassCastException. The
        // label's size comes from its preferred dimension, not from its current bounds.
        TextGlyph dataLabelGlyph = (TextGlyph) point.getDataLabel();

        Dimension2D size = dataLabelGlyph.preferredDimension();
        Rectangle2D cubic2DBounds = point.getShape().getBounds2D();
        // For horizontal bars the label starts at the shape's right edge and is centred
        // vertically. For vertical bars it sits just above the top edge and is centred
        // horizontally. Example: bounds x = 10, width 20 and label width 8 give x = 10 + (20 - 8)
        // / 2 = 16. The stored width then gets 4 extra, while the centring still uses the unpadded
        // width.
        if (isHorizontal) {
            // 以dataPointShape的右边center为基准
            dataLabelGlyph.setBounds(new Rectangle2D.Double(cubic2DBounds.getX() + cubic2DBounds.getWidth(),
                    cubic2DBounds.getY() + (cubic2DBounds.getHeight() - size.getHeight()) / 2, size.getWidth(), size.getHeight()));
        } else {
            // 以dataPointShape的上边center为基准
            dataLabelGlyph.setBounds(new Rectangle2D.Double(cubic2DBounds.getX() + (cubic2DBounds.getWidth() - size.getWidth()) / 2,
                    cubic2DBounds.getY() - size.getHeight(), size.getWidth() + 4, size.getHeight()));
        }
    }

    /**
     * 读取Bar3DPlot
     */
    public void readXML(XMLableReader reader) {
        // The superclass reads first, so BarAttr and this class's Attr3D and Projection children
        // are each handled by the level that knows their tag.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Each attribute is applied only if present, so missing ones keep their current
            // values. Boolean.valueOf gives false for any text other than "true" in any case.
            // Double.valueOf and Integer.parseInt throw NumberFormatException on malformed text.
            if ("Attr3D".equals(tagName)) {
                // 读取 isCubic3D
                String attrValue = reader.getAttr("isCubic3D");
                if (attrValue != null) {
                    setIsCubic3D(Boolean.valueOf(attrValue).booleanValue());
                }
                // 读取 isCascade
                attrValue = reader.getAttr("isCascade");
                if (attrValue != null) {
                    setIsCascade(Boolean.valueOf(attrValue).booleanValue());
                }
                // 读取 seriesIntervalPercent
                attrValue = reader.getAttr("seriesIntervalPercent");
                if (attrValue != null) {
                    setSeriesIntervalPercent(Double.valueOf(attrValue).doubleValue());
                }
                // 读取deep
                attrValue = reader.getAttr("deep");
                if (attrValue != null) {
                    setDeep(Integer.parseInt(attrValue));
                }
            } else if ("Projection".equals(tagName)) {
                // This replaces the current projection with a new Projection filled from the
                // element, rather than updating the existing one.
                setProjection((Projection) reader.readXMLObject(new Projection()));
            }
        }
    }

    /**
     * 输出XML
     */
    public void writeXML(XMLPrintWriter writer) {
        // The Plot element wraps both the superclass output and the 3D elements, so
        // BarPlot.writeXML must be called between startTAG and the final end.
        writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("Attr3D")
                .attr("isCubic3D", this.isCubic3D)
                .attr("isCascade", this.isCascade)
                .attr("seriesIntervalPercent", this.seriesIntervalPercent);
        // Skipping deep when it is -1 works because readXML leaves deep unchanged when the
        // attribute is missing.
        if (deep != -1) {
            writer.attr("deep", deep);
        }
        // This closes Attr3D. The end call at the close of the method closes the enclosing Plot
        // element.
        writer.end();
        if (getProjection() != null) {
            getProjection().writeXML(writer);
        }
        writer.end();
    }

    /**
     * clone
     *
     * @return 对象
     * @throws CloneNotSupportedException 如果没有实现Cloneable抛出异常
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields directly, so the projection is cloned separately below to give
        // the copy its own Projection instead of sharing the original's.
        Bar3DPlot plot = (Bar3DPlot) super.clone();

        // clone projection
        if (projection != null) {
            plot.projection = (Projection) projection.clone();
        }

        return plot;
    }

    /**
     * Comparison is layered: BarPlot and its ancestors first, then the 3D flags, deep, interval
     * percent and projection.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Bar3DPlot)) {
            return false;
        }

        Bar3DPlot plot = (Bar3DPlot) obj;

        if (!super.equals(plot)) {
            return false;
        }

        if (plot.isCascade() != this.isCascade()) {
            return false;
        }

        if (plot.isCubic3D() != this.isCubic3D()) {
            return false;
        }

        if (plot.getDeep() != this.getDeep()) {
            return false;
        }

        // Doubles are compared with !=, so NaN never equals itself, while 0.0 and -0.0 count as
        // equal.
        if (plot.getSeriesIntervalPercent() != this.getSeriesIntervalPercent()) {
            return false;
        }
        if (!Equals.equals(plot.getProjection(), this.getProjection())) {
            return false;
        }
        return true;
    }
}
