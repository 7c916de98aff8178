/*
 * Holds the shared bar-layout rules for category bar charts: how wide a bar is within one
 * category, where each series' bar sits inside a category, and how stacked bars start above
 * earlier series. getBarPecent2Categoty turns the series count, overlap percent and interval
 * percent into the bar's fraction of one category. getDataPointShape and its mixed-plot variant
 * use that fraction with the category and value axis glyphs to build each bar's rectangle in
 * either orientation. Orientation also sets the inherited axes' positions, and the three settings
 * are saved in a BarAttr XML element and compared in equals.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;

import java.awt.geom.Rectangle2D;

/**
 * Abstract plot draw bars for a group of data series.
 */
public abstract class BarPlot extends CategoryPlot {
    private static final long serialVersionUID = 6388999613764540798L;
    // is charts horizontal
    protected boolean isHorizontal = false;
    // some attributes related to draw sliped histograms.
    protected double seriesOverlapPercent = 0;// 相邻系列间重叠覆盖的百分比
    /**
     * Interval is measured in bar widths. The default 2 leaves one bar width of gap on each side
     * of a category's group.
     */
    protected double categoryIntervalPercent = 2;// 目录轴间隔百分比

    /**
     * Create Bar plot.
     */
    public BarPlot() {
        super();
    }

    /**
     * 返回数据点对应柱子的绘制区域
     */
    protected Rectangle2D getDataPointShape(int seriesIndex, int pointIndex, CategoryAxisGlyph categoryAxisGlyph, ValueAxisGlyph valueAxisGlyph, PlotGlyph glyph) {
        // 每个柱子占Category长度(unit=1)的比例
        double categoryUnit = getBarPecent2Categoty(glyph.getSeriesSize());

        // 数据点
        DataPoint point = glyph.getSeries(seriesIndex).getDataPoint(pointIndex);
        // In the stacked case this point's value is added to the sum of earlier series at the same
        // point index.
        double value = point.getValue();

        double x, y, width, height;
        // Position in category units, where category k spans k to k + 1. Example: 3 series,
        // overlap 0 and interval 2 give unit 0.2. For pointIndex 1 and seriesIndex 2, that is 1 +
        // 0.5 * 2 * 0.2 + 0.2 * 1 * 2 = 1.6, so the bar covers 1.6 to 1.8.
        double categoryIndex = (pointIndex + 0.5 * categoryIntervalPercent * categoryUnit + categoryUnit * (1 - seriesOverlapPercent) * seriesIndex);

        if (isHorizontal) { //水平时数值轴放在x轴上
            // 水平时柱子的高度
            height = categoryAxisGlyph.getUnitLen() * categoryUnit;
            // 根据indexValue，获取y值
            y = categoryAxisGlyph.getPoint2D(categoryIndex + categoryUnit).getY();

            if (isStacked) { // 堆积
                double startValue = 0;
                // Sums the values of every earlier series at this point index. Series 0 starts
                // from 0. The value axis decides how negative sums map.
                for (int i = seriesIndex - 1; i >= 0; i--) {
                    startValue += glyph.getSeries(i).getDataPoint(pointIndex).getValue();
                }
                x = valueAxisGlyph.getPoint2D(startValue).getX();
                width = valueAxisGlyph.getPoint2D(startValue + value).getX() - x;
            } else { // 非堆积
                // Unstacked horizontal bars always start at the value-axis position of 0, and
                // width is the pixel distance to the value.
                x = valueAxisGlyph.getPoint2D(0).getX();
                width = valueAxisGlyph.getPoint2D(value).getX() - x;
            }
        } else {// 垂直时数值轴放在y轴上
            // 垂直时柱子的宽度
            width = categoryAxisGlyph.getUnitLen() * categoryUnit;
            // 根据indexValue，获取x值
            x = categoryAxisGlyph.getPoint2D(categoryIndex).getX();

            if (isStacked) { // 堆积
                double sum = 0; // 之前各系列在同一个pointIndex上的数值总和
                for (int i = seriesIndex - 1; i >= 0; i--) {
                    sum += glyph.getSeries(i).getDataPoint(pointIndex).getValue();
                }

                // The value axis's y coordinates are offset by its bounds' top here. The stacked
                // height is the screen distance between the running total before and after this
                // value.
                y = valueAxisGlyph.getBounds().getY() + valueAxisGlyph.getPoint2D(sum + value).getY();
                height = valueAxisGlyph.getPoint2D(sum).getY() - valueAxisGlyph.getPoint2D(sum + value).getY();
            } else { // 非堆积
                y = valueAxisGlyph.getBounds().getY() + valueAxisGlyph.getPoint2D(value).getY();
                // An unstacked vertical bar extends from the value's position down to the bottom
                // of the value-axis bounds, whatever value that edge stands for.
                height = valueAxisGlyph.getBounds().getHeight() - valueAxisGlyph.getPoint2D(value).getY();
            }
        }

        return new Rectangle2D.Double(x, y, width, height);
    }

    /**
     * 返回组合图中数据点对应柱子的绘制区域
     */
    protected Rectangle2D getDataPointShape2MixPlot(int seriesIndex, int pointIndex, CategoryAxisGlyph categoryAxisGlyph, ValueAxisGlyph valueAxisGlyph, PlotGlyph mainGlyph, int realMainSize, int nthBar) {
        // 每个柱子占Category长度(unit=1)的比例
        double categoryUnit = getBarPecent2Categoty(realMainSize);

        // 数据点
        DataPoint point = mainGlyph.getSeries(seriesIndex).getDataPoint(pointIndex);
        // The value comes from the series at seriesIndex, while slot offset and stacking below use
        // nthBar. This lets a bar series keep its data index while taking the nth bar position
        // among the mixed plot's realMainSize bars.
        double value = point.getValue();

        double x, y, width, height;
        // 每个DataSerial的向右迁移
        double categoryIndex = (pointIndex + 0.5 * categoryIntervalPercent * categoryUnit + categoryUnit * (1 - seriesOverlapPercent) * nthBar);

        if (isHorizontal) {
            // 水平时柱子的高度
            height = categoryAxisGlyph.getUnitLen() * categoryUnit;
            // 根据indexValue，获取y值
            y = categoryAxisGlyph.getPoint2D(categoryIndex + categoryUnit).getY();

            if (isStacked) { // 堆积
                double startValue = 0;
                // Stacking sums mainGlyph series 0 to nthBar - 1 by their indices, the same way
                // getDataPointShape sums by seriesIndex.
                for (int i = nthBar - 1; i >= 0; i--) {
                    startValue += mainGlyph.getSeries(i).getDataPoint(pointIndex).getValue();
                }
                x = valueAxisGlyph.getPoint2D(startValue).getX();
                width = valueAxisGlyph.getPoint2D(startValue + value).getX() - x;
            } else { // 非堆积
                x = valueAxisGlyph.getPoint2D(0).getX();
                width = valueAxisGlyph.getPoint2D(value).getX() - x;
            }

        } else {
            // 垂直时柱子的宽度
            width = categoryAxisGlyph.getUnitLen() * categoryUnit;
            // 根据indexValue，获取x值
            x = categoryAxisGlyph.getPoint2D(categoryIndex).getX();

            if (isStacked) { // 堆积
                double sum = 0; // 之前各系列在同一个pointIndex上的数值总和
                for (int i = nthBar - 1; i >= 0; i--) {
                    sum += mainGlyph.getSeries(i).getDataPoint(pointIndex).getValue();
                }

                y = valueAxisGlyph.getBounds().getY() + valueAxisGlyph.getPoint2D(sum + value).getY();
                height = valueAxisGlyph.getPoint2D(sum).getY() - valueAxisGlyph.getPoint2D(sum + value).getY();
            } else { // 非堆积
                y = valueAxisGlyph.getBounds().getY() + valueAxisGlyph.getPoint2D(value).getY();
                height = valueAxisGlyph.getBounds().getHeight() - valueAxisGlyph.getPoint2D(value).getY();
            }
        }
        return new Rectangle2D.Double(x, y, width, height);
    }

    /**
     * Set if the chart bars are horizontal.
     *
     * @param isHorizontal true if the chart bars are horizontal.
     */
    public void setIsHorizontal(boolean isHorizontal) {
        // Use this setter rather than assigning the field directly, because it also moves the
        // inherited axes: each orientation gives them opposite position codes. readXML goes
        // through it too.
        this.isHorizontal = isHorizontal;
        if (isHorizontal) {
            categoryAxis.setPosition(2);
            valueAxis.setPosition(3);
        } else {
            categoryAxis.setPosition(3);
            valueAxis.setPosition(2);
        }
    }

    /**
     * Returns if the chart bars are horizontal.
     *
     * @return if the chart bars are horizontal.
     */
    public boolean isHorizontal() {
        return isHorizontal;
    }

    /**
     * Set the overlap percent between different series bar.
     *
     * @param seriesOverlapPercent The percent of bar words covered by another series bar.
     */
    public void setSeriesOverlapPercent(double seriesOverlapPercent) {
        this.seriesOverlapPercent = seriesOverlapPercent;
    }

    /**
     * Returns the overlap percent.
     *
     * @return The percent of bar words covered by another series bar.
     */
    public double getSeriesOverlapPercent() {
        return seriesOverlapPercent;
    }

    /**
     * Set the percent between category.
     * @param categoryIntervalPercent The category interval percent.
     */
    public void setCategoryIntervalPercent(double categoryIntervalPercent) {
        this.categoryIntervalPercent = categoryIntervalPercent;
    }

    /**
     * Returns categoryIntervalPercent.
     * @return The categoryIntervalPercent.
     */
    public double getCategoryIntervalPercent() {
        return categoryIntervalPercent;
    }

    /**
     * Returns the bar width as a fraction of one category, for the given series count.
     */
    protected double getBarPecent2Categoty(int seriesSize) {
        // Bars each shift by unit * (1 - overlap), and the interval adds gap, so the units sum to
        // one category. Example: 3 series, overlap 0.5 and interval 2 give 1 / (3 - 2 * 0.5 + 2) =
        // 0.25.
        return 1 / (seriesSize - (seriesSize - 1) * seriesOverlapPercent + categoryIntervalPercent);
    }

    /**
     * 判断两个Plot是否相同(GUI界面用)
     */
    public boolean match4GUI(Plot pl) {
        // Beyond the superclass match, only orientation is compared. Overlap and interval
        // differences still count as a match.
        return super.match4GUI(pl) && isHorizontal == ((BarPlot) pl).isHorizontal;
    }

    /**
     * 读取BarPlot
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // The XML attribute names overlap and interval differ from the field names and must
            // stay in step with writeXML. Double.parseDouble throws NumberFormatException on
            // malformed text.
            if ("BarAttr".equals(tagName)) {
                // 读取 isHorizontal
                String attrValue = reader.getAttr("isHorizontal");
                if (attrValue != null) {
                    setIsHorizontal(Boolean.valueOf(attrValue).booleanValue());
                }
                // 读取 overlap
                attrValue = reader.getAttr("overlap");
                if (attrValue != null) {
                    setSeriesOverlapPercent(Double.parseDouble(attrValue));
                }
                // 读取 categoryIntervalPercent
                attrValue = reader.getAttr("interval");
                if (attrValue != null) {
                    setCategoryIntervalPercent(Double.parseDouble(attrValue));
                }
            }
        }
    }

    /**
     * 输出BarPlot
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The attributes are written inside whatever element the caller has opened, after the
        // superclass content, matching the BarAttr child that readXML looks for.
        writer.startTAG("BarAttr").attr("isHorizontal", isHorizontal).attr("overlap", seriesOverlapPercent).attr("interval", categoryIntervalPercent).end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BarPlot)) {
            return false;
        }

        BarPlot plot = (BarPlot) obj;

        if (!super.equals(plot)) {
            return false;
        }

        // Doubles are compared exactly with !=, so values that differ only by rounding make the
        // plots unequal.
        if (plot.getCategoryIntervalPercent() != this.getCategoryIntervalPercent()) {
            return false;
        }

        if (plot.getSeriesOverlapPercent() != this.getSeriesOverlapPercent()) {
            return false;
        }
        if (plot.isHorizontal() != this.isHorizontal()) {
            return false;
        }
        return true;
    }
}
