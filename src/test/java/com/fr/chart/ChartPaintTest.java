/*
 * Runs once for every prototype in ChartFactory.allChartTypes. types gives each kind and variant
 * index pair, and the constructor clones that prototype. The test gives the clone a title and
 * data, paints it into an image, then checks the image by pixel and the plot glyph by shape. Data
 * point shapes are in plot coordinates, so the pixel checks add the plot's origin.
 */
package com.fr.chart;

import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.plot.BarPlot;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.StockPlot;
import com.fr.data.impl.ReportChartData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every chart type of ChartFactory painted from two series of four categories (stock charts
 * keep their price data): the plot, the title and the legend show, and bars, lines and slices
 * stand where the values put them.
 */
@RunWith(Parameterized.class)
public class ChartPaintTest {

    static final int W = 400, H = 300;

    /**
     * Test names show the indices as kind/variant.
     */
    @Parameterized.Parameters(name = "{0}/{1}")
    public static Collection types() {
        List list = new ArrayList();
        for (int i = 0; i < ChartFactory.allChartTypes.length; i++) {
            for (int j = 0; j < ChartFactory.allChartTypes[i].length; j++) {
                list.add(new Object[]{new Integer(i), new Integer(j)});
            }
        }
        return list;
    }

    private final Chart chart;

    public ChartPaintTest(Integer kind, Integer variant) throws Exception {
        // A clone, so the title and data set below go on the copy, not on the object kept in
        // allChartTypes.
        chart = (Chart) ChartFactory.allChartTypes[kind.intValue()][variant.intValue()].clone();
    }

    /**
     * The largest value is 400 on an axis to 500; the series totals are 1000 and 800.
     */
    static ReportChartData data() {
        return new ReportChartData(new Object[]{"A", "B", "C", "D"}, new Object[]{"S1", "S2"},
                new Object[][]{{"100", "200", "300", "400"}, {"50", "150", "250", "350"}});
    }

    /**
     * True where red exceeds blue by more than 60: pure red (255 - 0) passes, while white and
     * green (0) do not. The checks expect the first series colour to pass this.
     */
    static boolean reddish(int rgb) {
        return ((rgb >> 16) & 0xff) - (rgb & 0xff) > 60;
    }

    @Test
    public void paintsPlotTitleAndLegend() {
        chart.setTitle(new Title("Sales"));
        if (!(chart.getPlot() instanceof StockPlot)) {
            chart.getPlot().setChartData(data());
        }
        ChartGlyph glyph = chart.createGlyph(W, H);
        BufferedImage image = (BufferedImage) glyph.toImage(W, H);
        PlotGlyph plot = glyph.getPlotGlyph();
        assertNotNull(plot);
        assertTrue(plot.getSeriesSize() > 0 && plot.getSeries(0).getDataPointCount() > 0);

        // the plot area is drawn on
        Rectangle2D pb = plot.getBounds();
        // The pixel at (1, 1) is taken as background; more than 200 differing pixels within the
        // plot bounds count as drawn.
        int bg = image.getRGB(1, 1), changed = 0;
        for (int x = (int) pb.getX(); x < pb.getMaxX(); x++) {
            for (int y = (int) pb.getY(); y < pb.getMaxY(); y++) {
                changed += image.getRGB(x, y) != bg ? 1 : 0;
            }
        }
        assertTrue("plot drawn", changed > 200);

        // the title: dark text at the top
        boolean title = false;
        for (int x = W / 3; x < 2 * W / 3 && !title; x++) {
            for (int y = 0; y < 25 && !title; y++) {
                int rgb = image.getRGB(x, y);
                // Opaque (alpha over 200) and dark (R+G+B under 250) anywhere in the middle third
                // of the top 25 rows.
                title = ((rgb >> 24) & 0xff) > 200 && ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 250;
            }
        }
        assertTrue("title drawn", title);

        // the legend on the right: the icon of the first item in the first series colour
        if (chart.getPlot().createLegendItems(plot).length > 0) {
            boolean legend = false;
            // Searches right of the plot's right edge, over the full height.
            for (int x = (int) pb.getMaxX() + 1; x < W && !legend; x++) {
                for (int y = 0; y < H && !legend; y++) {
                    legend = reddish(image.getRGB(x, y));
                }
            }
            assertTrue("legend drawn", legend);
        }

        if (chart.getPlot() instanceof BarPlot && !((BarPlot) chart.getPlot()).isStacked()) {
            checkBar(image, plot, ((BarPlot) chart.getPlot()).isHorizontal());
        } else if (chart.getPlot() instanceof LinePlot && !((LinePlot) chart.getPlot()).isStacked()) {
            // the point of 400 on an axis of 0 to 500
            Rectangle2D p = plot.getSeries(0).getDataPoint(3).getShape().getBounds2D();
            // The axis top is the plot top, so 400 of 500 lies 1 - 0.8 = 0.2 of the height down,
            // within 1.5 pixels.
            assertEquals(pb.getHeight() * 0.2, p.getCenterY(), 1.5);
        } else if (chart.getPlot() instanceof PiePlot && !(chart.getPlot() instanceof Pie3DPlot)) {
            // the first series, 100 of 1000: 36 degrees
            Shape slice = plot.getSeries(0).getDataPoint(0).getShape();
            assertEquals(36, ((Arc2D) slice).getAngleExtent(), 0.01);
            // The last category is 400 of 1000, so 0.4 * 360 = 144 degrees.
            assertEquals(144, ((Arc2D) plot.getSeries(0).getDataPoint(3).getShape()).getAngleExtent(), 0.01);
        }
    }

    /**
     * The bar of 400 reaches 4/5 of an axis of 0 to 500; its middle has the series colour, past
     * its end there is none.
     */
    private static void checkBar(BufferedImage image, PlotGlyph plot, boolean horizontal) {
        DataPoint point = plot.getSeries(0).getDataPoint(3);
        Rectangle2D bar = point.getShape().getBounds2D();
        Rectangle2D pb = plot.getBounds();
        // Bars drawn as Cubic get no position checks.
        if (chartIs3D(point)) {
            return;
        }
        if (horizontal) {
            // 400 / 500 = 0.8 of the plot width.
            assertEquals(0.8, bar.getWidth() / pb.getWidth(), 0.01);
        } else {
            assertEquals(0.8, bar.getHeight() / pb.getHeight(), 0.01);
            // Vertical bars stand on the plot's bottom edge.
            assertEquals(pb.getHeight(), bar.getMaxY(), 0.5);
        }
        // The bar's bounds are relative to the plot, so the plot origin is added to reach image
        // pixels.
        int cx = (int) (pb.getX() + bar.getCenterX()), cy = (int) (pb.getY() + bar.getCenterY());
        assertTrue("bar drawn", reddish(image.getRGB(cx, cy)));
        // Eight pixels past the bar's end: to the right of a horizontal bar, above a vertical one.
        int ox = horizontal ? (int) (pb.getX() + bar.getMaxX() + 8) : cx;
        int oy = horizontal ? cy : (int) (pb.getY() + bar.getY() - 8);
        assertTrue("nothing past the bar", !reddish(image.getRGB(ox, oy)));
    }

    private static boolean chartIs3D(DataPoint point) {
        return point.getDrawImpl() instanceof com.fr.chart.shape3d.Cubic;
    }
}
