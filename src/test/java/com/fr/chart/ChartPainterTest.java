/*
 * Builds charts through ChartFactory and checks what their computed glyphs and painted HTML hold.
 * A bar chart with a hyperlink passes through a ChartCollection and its painter into a Tag, whose
 * HTML is searched with a regex for image map areas. Other tests call createGlyph(400, 300) and
 * read plot bounds, data point shapes and values from the PlotGlyph. The tests also cover
 * percentage values when a category sums to zero, and check that changing a cloned glyph or 3D pie
 * leaves the original as it was.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.math.Projection;
import com.fr.chart.plot.BarPlot;
import com.fr.chart.plot.Meter;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.shape3d.Cylinder;
import com.fr.chart.shape3d.Pie3D;
import com.fr.data.impl.ReportChartData;
import com.fr.report.cellElement.Formula;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.WebHyperlink;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;
import org.junit.Test;

import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The HTML of a computed bar chart: its image and an image map with one area per data point,
 * each linking with the point's category; and where computed bars and meters lie.
 */
public class ChartPainterTest {

    @Test
    public void imageMapHasOneAreaPerPoint() {
        Chart chart = ChartFactory.createBar2DChart(false, false, false);
        WebHyperlink link = new WebHyperlink("http://host/detail");
        // The parameter cate takes the formula =CATEGORY, which yields the "cate=D" checked in the
        // last area.
        link.setParameters(new Parameter[]{new Parameter("cate", new Formula("=CATEGORY"))});
        chart.setHotHyperlink(new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("detail", link)}));
        ChartCollection cc = new ChartCollection();
        cc.addChart(chart);
        // The shared data gives two series of four categories, hence the eight areas expected
        // below.
        ChartPainter painter = cc.createChartPainter(ChartPaintTest.data());

        Tag parent = new Tag("div");
        painter.paintTag(new Repository("/report", "s1"), 400, 300, Style.getInstance(), parent);
        String html = parent.toHtml();

        assertTrue(html, html.indexOf("<img") >= 0 && html.indexOf("usemap=\"#chart_hotmap_") > 0);
        // Matches each area tag and captures its numeric coords list.
        Matcher area = Pattern.compile("<area[^>]*coords=\"([0-9,]+)\"[^>]*>").matcher(html);
        int areas = 0;
        String last = null;
        while (area.find()) {
            areas++;
            // Every area must carry the FR.doHyperlink call for the chart's link.
            assertTrue(area.group(), area.group().indexOf("FR.doHyperlink") > 0);
            last = area.group();
        }
        assertEquals(8, areas);
        // the last point: series S2 of category D, a rectangle where its bar is
        assertTrue(last, last.indexOf("cate=D") > 0);
        PlotGlyph plot = painter.getGlyph(0).getPlotGlyph();
        Rectangle2D bar = plot.getSeries(1).getDataPoint(3).getShape().getBounds2D();
        // The area's first coordinate is expected to be the plot's x plus the bar's x, each
        // truncated to int.
        int x = (int) plot.getBounds().getX() + (int) bar.getX();
        assertTrue(last, last.indexOf("shape=\"rect\"") > 0 && last.indexOf("coords=\"" + x + ",") > 0);
    }

    @Test
    public void horizontalBarEndsAtItsValue() {
        // The first argument true gives the horizontal bar variant.
        Chart chart = ChartFactory.createBar2DChart(true, false, false);
        chart.getPlot().setChartData(ChartPaintTest.data());
        ((BarPlot) chart.getPlot()).getValueAxis().setCustomMinValue(true);
        ((BarPlot) chart.getPlot()).getValueAxis().setMinValue(100);
        PlotGlyph plot = chart.createGlyph(400, 300).getPlotGlyph();
        // 400 on an axis of 100 to 500
        Rectangle2D bar = plot.getSeries(0).getDataPoint(3).getShape().getBounds2D();
        // Worked: (400 - 100) / (500 - 100) = 0.75 of the plot's width, within 0.01.
        assertEquals(0.75, bar.getMaxX() / plot.getBounds().getWidth(), 0.01);
    }

    @Test
    public void percentageOfAnAllZeroCategoryIsZero() {
        // The third argument true gives a percentage bar chart.
        Chart chart = ChartFactory.createBar2DChart(false, false, true);
        chart.getPlot().setChartData(new ReportChartData(new Object[]{"A", "B"}, new Object[]{"S1", "S2"},
                new Object[][]{{"1", "0"}, {"3", "0"}}));
        PlotGlyph plot = chart.createGlyph(400, 300).getPlotGlyph();
        // Category A holds 1 for S1 and 3 for S2, so S1's share is 1 / (1 + 3) = 0.25.
        assertEquals(0.25, plot.getSeries(0).getDataPoint(0).getValue(), 1e-9);
        // Category B sums to 0, and its share is expected to be 0 rather than a division by zero.
        assertEquals(0, plot.getSeries(0).getDataPoint(1).getValue(), 1e-9);
    }

    @Test
    public void metersFillThePlotWithGapsBetween() {
        Chart chart = ChartFactory.createMeterChart();
        chart.getPlot().setChartData(ChartPaintTest.data());
        PlotGlyph plot = chart.createGlyph(400, 300).getPlotGlyph();
        // four meters and five gaps: the last meter ends one gap before the right edge
        Rectangle2D last = ((Meter) plot.getSeries(0).getDataPoint(3).getDrawImpl()).getBounds();
        assertEquals(plot.getBounds().getWidth() - MeterPlot.GAP, last.getMaxX(), 0.01);
    }

    @Test
    public void clonedGlyphsChangeAlone() throws Exception {
        ChartGlyph glyph = ChartFactory.createBar2DChart(false, false, false).createGlyph(300, 200);
        float alpha = glyph.getAlpha();
        ((ChartGlyph) glyph.clone()).setAlpha(alpha / 2);
        // Halving the clone's alpha must leave the original's alpha unchanged.
        assertEquals(alpha, glyph.getAlpha(), 0);

        Pie3D pie = new Pie3D();
        Cylinder slice = new Cylinder(0, 10, 50);
        slice.setExtent(90);
        pie.addCylinder(slice);
        Rectangle2D bounds = pie.getShape().getBounds2D();
        Projection turned = new Projection();
        turned.setRotation(90);
        ((Pie3D) pie.clone()).setProjection(turned);
        // Rotating the clone's projection must leave the original pie's outline bounds unchanged.
        assertEquals(bounds, pie.getShape().getBounds2D());
    }
}
