/*
 * Builds fourteen charts, one per ChartFactory method, and gives each a title, the same two-series
 * data, a series color with alpha, a star marker, a data label and a web hyperlink. The charts are
 * added under the names c0 to c13 to a collection that also holds a filter definition and a
 * selected index. The collection is written as XML inside a CC element and read back into a new
 * ChartCollection. The copy must match in count, names, filter, each chart's equality and every
 * pixel of a 300 by 200 painting. Smaller tests round-trip a border style with a hidden legend and
 * chart data with gaps, and paint a legend with no item cap.
 */
package com.fr.chart;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.marker.StarMarker;
import com.fr.data.core.define.OneValueCDDefinition;
import com.fr.data.impl.ReportChartData;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.WebHyperlink;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A collection of one chart of every kind, with styles, a title, hyperlinks and a data
 * definition, written as XML and read back: equal, and painted the same.
 */
public class ChartXMLTest {

    /**
     * Returns new charts on each call, so the test can change them freely.
     */
    private static Chart[] charts() {
        return new Chart[]{ChartFactory.createBar2DChart(false, false, false), ChartFactory.createBar3DChart(true, true, true),
                ChartFactory.createLineChart(true, true, false), ChartFactory.createLine3DChart(),
                ChartFactory.createAreaChart(false, false), ChartFactory.createArea3DChart(true, false),
                ChartFactory.createPieChart(6), ChartFactory.createPie3DChart(15), ChartFactory.createMeterChart(),
                ChartFactory.createRadarChart(true, true, true), ChartFactory.createRangeChart(),
                ChartFactory.createStockChart(3), ChartFactory.createXYScatterChart(true, true), ChartFactory.createCustomChart()};
    }

    @Test
    public void collectionSurvivesSaveAndReload() throws Exception {
        ChartCollection cc = new ChartCollection();
        Chart[] charts = charts();
        for (int i = 0; i < charts.length; i++) {
            Chart chart = charts[i];
            chart.setTitle(new Title("Chart " + i));
            chart.getPlot().setChartData(new ReportChartData(new Object[]{"A", "B", "C", "D"}, new Object[]{"S1", "S2"},
                    new Object[][]{{"100", "200", "300", "400"}, {"50", "150", "250", "350"}}));
            // The alpha of 180 checks that translucency survives the round trip.
            chart.getPlot().getDataSeriesCollection().putSeriesColor(1, new Color(10, 120, 200, 180));
            chart.getPlot().getDataSeriesCollection().putMarker(0, new StarMarker());
            PieDataLabelInfo label = new PieDataLabelInfo();
            label.setSeriesLabel("${Category} ${Value}");
            label.setFormat(new DecimalFormat("0.0"));
            chart.getPlot().getDataSeriesCollection().putDataLabelInfo(0, label);
            chart.setHotHyperlink(new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("web", new WebHyperlink("http://x/y"))}));
            cc.addNamedChart("c" + i, chart);
        }
        OneValueCDDefinition definition = new OneValueCDDefinition();
        definition.setCategoryName("name");
        definition.setValueName("age");
        definition.setTopCate(3);
        cc.setFilterDefinition(definition);
        // The selected index is part of the state the final equality compares.
        cc.setSelectedIndex(2);

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The collection is written inside a CC element so the reader has one root to parse.
        writer.startTAG("CC");
        cc.writeXML(writer);
        writer.end();
        writer.flush();
        // Reads into a new ChartCollection, so nothing can come from the written object.
        ChartCollection read = (ChartCollection) XMLableReader.createXMLableReader(new StringReader(out.toString()))
                .readXMLObject(new ChartCollection());

        assertEquals(charts.length, read.getChartSize());
        assertEquals("c3", read.getChartName(3));
        assertEquals(cc.getFilterDefinition(), read.getFilterDefinition());
        for (int i = 0; i < charts.length; i++) {
            assertEquals("chart " + i, cc.getChart(i), read.getChart(i));
            BufferedImage a = (BufferedImage) cc.getChart(i).createGlyph(300, 200).toImage(300, 200);
            BufferedImage b = (BufferedImage) read.getChart(i).createGlyph(300, 200).toImage(300, 200);
            int same = 0;
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 200; y++) {
                    // Counts the pixels whose RGB value is the same in both paintings.
                    same += a.getRGB(x, y) == b.getRGB(x, y) ? 1 : 0;
                }
            }
            // All 300 * 200 = 60000 pixels must match.
            assertTrue("chart " + i + " painted the same", same == 300 * 200);
        }
        assertEquals(cc, read);
    }

    @Test
    public void borderStyleAndHiddenLegendSurviveSaveAndReload() throws Exception {
        Chart chart = ChartFactory.createBar2DChart(false, false, false);
        chart.setBorderStyle(2);
        chart.getPlot().getLegend().setLegendVisible(false);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // A single chart is written with no wrapping element, unlike the collection above.
        chart.writeXML(writer);
        writer.flush();
        Chart read = (Chart) XMLableReader.createXMLableReader(new StringReader(out.toString())).readXMLObject(new Chart());
        assertEquals(2, read.getBorderStyle());
        assertFalse(read.getPlot().getLegend().isLegendVisible());
    }

    @Test
    public void legendWithoutItemCapIsDrawn() {
        Chart chart = ChartFactory.createBar2DChart(false, false, false);
        chart.getPlot().setChartData(ChartPaintTest.data());
        // -1 as the legend item count must still let the chart paint; the test only checks that an
        // image is made.
        chart.getPlot().getLegend().setLegendNum(-1);
        assertTrue(chart.createGlyph(300, 200).toImage(300, 200) != null);
    }

    @Test
    public void chartDataWithAnEmptyCellAndAnEmptyRowSurvivesSaveAndReload() throws Exception {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // Category B of series S1 is null, and S2's row is empty.
        new ReportChartData(new Object[]{"A", "B"}, new Object[]{"S1", "S2"}, new Object[][]{{"5", null}, {}}).writeXML(writer);
        writer.flush();
        ReportChartData read = (ReportChartData) XMLableReader.createXMLableReader(new StringReader(out.toString()))
                .readXMLObject(new ReportChartData());
        assertEquals(5, read.getValueAt(0, 0).intValue());
        // Both the null cell and the missing cells of the empty row read back as 0.
        assertEquals(0, read.getValueAt(0, 1).intValue());
        assertEquals(0, read.getValueAt(1, 0).intValue());
    }
}
