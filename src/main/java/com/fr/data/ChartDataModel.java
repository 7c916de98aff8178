/*
 * Builds sample ReportChartData for a plot from fixed numbers and localized labels. getChartData
 * picks a layout by the plot's class. The private data helper turns a grid of doubles into
 * labelled series and categories, and stockData chooses which price rows a stock style shows.
 */
package com.fr.data;

import com.fr.base.Inter;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.data.impl.ReportChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample data a chart shows until it is given its own, fitting the kind of its plot.
 */
public class ChartDataModel {

    private ChartDataModel() {
    }

    /**
     * Tested in order, and the first instanceof that matches wins; any other plot gets the default
     * of two series over four categories.
     */
    public static ChartData getChartData(Plot plot) {
        if (plot instanceof StockPlot) {
            return stockData(((StockPlot) plot).getStockStyle());
        }
        if (plot instanceof MeterPlot) {
            // One series across three categories (120, 260, 350).
            return data(3, 1, new double[][]{{120, 260, 350}});
        }
        if (plot instanceof PiePlot) {
            return data(4, 1, new double[][]{{35, 25, 20, 20}});
        }
        if (plot instanceof RangePlot) {
            // The reverse of the others: three series, each with a single value in one category.
            return data(1, 3, new double[][]{{30}, {55}, {80}});
        }
        if (plot instanceof XYScatterPlot) {
            // The category labels are replaced with the number strings "10" to "40" instead of the
            // localized category names.
            ReportChartData data = data(4, 2, new double[][]{{20, 35, 30, 50}, {15, 25, 40, 45}});
            data.setCategory_array(new Object[]{"10", "20", "30", "40"});
            return data;
        }
        return data(4, 2, new double[][]{{120, 200, 150, 260}, {180, 90, 220, 160}});
    }

    /**
     * values is indexed [series][category] and must have at least series rows of at least
     * categories entries, or the copy throws ArrayIndexOutOfBoundsException; labels are the
     * localized text plus a 1-based number, e.g. category text followed by 1, 2, 3, 4.
     */
    private static ReportChartData data(int categories, int series, double[][] values) {
        Object[] cate = new Object[categories];
        for (int i = 0; i < categories; i++) {
            cate[i] = Inter.getLocText("ChartF-Category") + (i + 1);
        }
        Object[] names = new Object[series];
        Object[][] v = new Object[series][categories];
        for (int i = 0; i < series; i++) {
            names[i] = Inter.getLocText("ChartF-Series") + (i + 1);
            for (int j = 0; j < categories; j++) {
                v[i][j] = new Double(values[i][j]);
            }
        }
        return new ReportChartData(cate, names, v);
    }

    /**
     * Five days of prices: volume (styles 2 and 3), open (styles 1 and 3), high, low, close.
     */
    private static ChartData stockData(int style) {
        double[][] all = {{4200, 3800, 5100, 4600, 3900}, {30, 32, 31, 35, 34}, {34, 35, 36, 38, 37},
                {28, 30, 29, 33, 31}, {32, 31, 35, 34, 36}};
        String[] names = {"Volume", "Open", "High", "Low", "Close"};
        // Style 3 keeps all five rows, style 1 drops volume, style 2 drops open, and any other
        // style drops both, leaving high, low and close.
        boolean volume = style == 2 || style == 3, open = style == 1 || style == 3;
        List series = new ArrayList(), rows = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            // Skips index 0 (volume) and index 1 (open) when the style leaves them out; the
            // remaining rows keep their order.
            if ((i == 0 && !volume) || (i == 1 && !open)) {
                continue;
            }
            series.add(Inter.getLocText("ChartF-" + names[i]));
            Object[] row = new Object[all[i].length];
            for (int j = 0; j < row.length; j++) {
                row[j] = new Double(all[i][j]);
            }
            rows.add(row);
        }
        // The day count comes from the first row; every row has five values, so there are five
        // days.
        Object[] days = new Object[all[0].length];
        for (int j = 0; j < days.length; j++) {
            days[j] = Inter.getLocText("ChartF-Day") + (j + 1);
        }
        return new ReportChartData(days, series.toArray(), (Object[][]) rows.toArray(new Object[rows.size()][]));
    }
}
