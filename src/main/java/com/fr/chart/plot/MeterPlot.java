/*
 * Lays out one meter per data point in a horizontal row across the plot glyph's bounds. Each meter
 * is built from the shared MeterStyle and gets a title glyph holding the point's category name.
 * The style is written and read as a child of the Plot XML element and is part of equality; the
 * plot adds no axes and no legend items.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class MeterPlot extends Plot {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Horizontal spacing placed before the first meter, between meters and after the last one.
     */
    public static final double GAP = 10.0;
    
    private MeterStyle meterStyle = new MeterStyle();

    public MeterPlot() {
    }
    
    public Insets createOuterIntsets() {
        return new Insets(5, 5, 5, 5);
    }
    
    public void addSeries2Plot(PlotGlyph pg) {
        this.addSeriesByIndex(0, 1, pg);
    }

    public LegendItem[] createLegendItems(PlotGlyph pg) {
        // Always empty, so a meter plot adds nothing to the legend.
        return new LegendItem[0];
    }
    
    /**
     * 设置仪表样式
     */
    public void setMeterStyle(MeterStyle newMeterStyle) {

        meterStyle = newMeterStyle;
    }

    /**
     * 获取仪表样式.
     */
    public MeterStyle getMeterStyle() {
        return meterStyle;
    }

    /**
     * 生成序列
     * @param pg PlotGlyph 该序列的Glyph集合
     */
    public void createSeriesGlyph(PlotGlyph pg) {
        Rectangle2D bounds = pg.getBounds();
        for (int i = 0; i < pg.getSeriesSize(); i++) {
            DataSeries ds = pg.getSeries(i);
            // Slot width: the bounds width minus one more GAP than there are category labels,
            // shared out by the label count. Width 420 with 3 labels gives (420 - 40) / 3 =
            // 126.67. A label count of 0 yields a floating-point infinity or NaN, not an
            // exception.
            double pw = (bounds.getWidth() - GAP * (chartData.getCategoryLabelCount() + 1)) / chartData.getCategoryLabelCount();
            double px, py = 0;
            int dataPointCount = ds.getDataPointCount();
            for (int j = 0; j < dataPointCount; j++) {
                DataPoint dataPoint = ds.getDataPoint(j);
                // Left edge of meter j: one GAP, then j slot widths each followed by a GAP. E.g.
                // j = 2 and pw 130 give 290.
                px = GAP + j * (pw + GAP);
                //生成meter
                //	生成标题text
                String title = dataPoint.getCategoryName();
                Dimension2D d = TextGlyph.calculateTextDimension(title, meterStyle.getTitleTextAttr());
                TextGlyph tg = new TextGlyph(title, meterStyle.getTitleTextAttr());
                // The title x is (pw - text width) / 2 and leaves out px, so it centres the title
                // in a slot of width pw; pw 130 and text width 50 give 40.
                tg.setBounds(new Rectangle2D.Double((pw - d.getWidth()) / 2, py, d.getWidth(), d.getHeight()));
                Meter meter = new Meter(tg, dataPoint.getValue(), meterStyle);
                dataPoint.setDrawImpl(meter);
                meter.setBounds(new Rectangle2D.Double(px, py, pw, bounds.getHeight()));
                this.createDataLabelInfo(dataPoint, dataPointCount);
            }
        }
    }

    /**
     * 产生坐标轴上的内容.
     * 仪表图无坐标轴.
     */
    public void createAxisChildren(PlotGlyph pg) {
    }

    /**
     * 产生坐标轴上的内容.
     * 仪表图无坐标轴.
     */
    public void createAxisBounds(PlotGlyph pg) {
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Plot");

        super.writeXML(writer);

        // A null style writes nothing, so reading that XML back keeps the default style a new
        // MeterPlot starts with.
        if (meterStyle != null) {
            meterStyle.writeXML(writer);
        }

        writer.end();
    }
    
    /**
     * 读取XMl
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("MeterStyle".equals(reader.getTagName())) {
                // A MeterStyle child replaces the whole style object rather than updating the
                // current one.
                meterStyle = (MeterStyle) reader.readXMLObject(new MeterStyle());
            }
        }
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MeterPlot)) {
            return false;
        }
        MeterPlot plot = (MeterPlot)obj;
        if (!super.equals(plot)) {
            return false;
        }
        if (!Equals.equals(plot.getMeterStyle(), this.getMeterStyle())) {
            return false;
        }
        
        return true;
    }
	
}
