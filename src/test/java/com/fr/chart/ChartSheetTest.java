/*
 * Each test's definition picks series and values from a database table, the sheet's cells or a
 * typed list. run builds and executes the sheet, and points writes the plot's series as one
 * string. Each test compares that string with the series and values the definition should pick.
 */
package com.fr.chart;

import com.fr.base.FRContext;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.plot.DataSeries;
import com.fr.data.Derby;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.OneValueCDDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A sheet whose float element holds a chart with a data definition runs into a chart of the
 * values of the run.
 */
public class ChartSheetTest {

    private static PlotGlyph run(WorkSheet sheet, FilterDefinition definition) {
        ChartCollection cc = new ChartCollection();
        // A plain 2D bar chart; the tests check data, not drawing.
        cc.addChart(ChartFactory.createBar2DChart(false, false, false));
        cc.setFilterDefinition(definition);
        sheet.addFloatElement(new FloatElement(cc));
        // The parameter map is empty, as none of these sheets takes parameters.
        Report result = (Report) sheet.execute(new HashMap());
        // After the run, the float element's value must be a ChartPainter holding the computed
        // chart.
        Object value = ((FloatElement) result.floatIterator().next()).getValue();
        assertTrue(String.valueOf(value), value instanceof ChartPainter);
        ChartPainter painter = (ChartPainter) value;
        // The first glyph is sized to 400 by 300 before its plot glyph is read.
        painter.getGlyph(0).resize(400, 300);
        return painter.getGlyph(0).getPlotGlyph();
    }

    /**
     * Writes the series name, a colon, then " category=value" per point and a ";", e.g. North:
     * Q1=10.0 Q2=20.0;. Values are doubles, hence 10.0.
     */
    private static String points(PlotGlyph plot) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < plot.getSeriesSize(); i++) {
            DataSeries ds = plot.getSeries(i);
            sb.append(ds.getSeriesName()).append(':');
            for (int j = 0; j < ds.getDataPointCount(); j++) {
                sb.append(' ').append(ds.getDataPoint(j).getCategoryName()).append('=').append(ds.getDataPoint(j).getValue());
            }
            sb.append(';');
        }
        return sb.toString();
    }

    @Test
    public void tableDataDefinitionChartsTheRows() throws Exception {
        // System.nanoTime makes the argument differ from every earlier run.
        FRContext.getDatasourceManager().putConnection("chart", Derby.people("chart" + System.nanoTime()));
        OneValueCDDefinition definition = new OneValueCDDefinition();
        definition.setTableData(new DBTableData(new NameDatabaseConnection("chart"), "select * from person order by id"));
        // NAME gives the categories and AGE the values; the single series takes the value column's
        // name, AGE.
        definition.setCategoryName("NAME");
        definition.setValueName("AGE");
        PlotGlyph plot = run(new WorkSheet(), definition);
        assertEquals("AGE: Ann=31.0 Bob=42.0 Cy=23.0;", points(plot));
    }

    @Test
    public void reportDataDefinitionChartsTheCellsOfTheRun() {
        WorkSheet sheet = new WorkSheet();
        // Row 1 holds the categories and column A the series names: B2 = 10, C2 = B2*2 = 20, B3 =
        // B2+20 = 30, C3 = 40.
        String[][] cells = {{null, "Q1", "Q2"}, {"North", "=5*2", "=B2*2"}, {"South", "=B2+20", "40"}};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                String v = cells[r][c];
                if (v != null) {
                    // A leading = makes a Formula, digits alone make an Integer, and anything else
                    // stays text.
                    sheet.addCellElement(new DefaultCellElement(c, r, v.startsWith("=") ? (Object) new Formula(v)
                            : v.matches("[0-9]+") ? (Object) new Integer(v) : v));
                }
            }
        }
        ReportDataDefinition definition = new ReportDataDefinition();
        definition.setCategoryNameString("B1:C1");
        definition.setSeriesNameString("A2:A3");
        definition.setSeriesValueString("B2:C3");
        // With series position 1 each row is a series, North and South, as the expected string
        // shows.
        definition.setSeriesPos(1);
        PlotGlyph plot = run(sheet, definition);
        assertEquals("North: Q1=10.0 Q2=20.0;South: Q1=30.0 Q2=40.0;", points(plot));
        // One area holding the names and the values gives the same.
        ReportDataDefinition oneArea = new ReportDataDefinition();
        // Names come from the first row and column of the area, whose corner cell is empty.
        oneArea.setSeriesValueString("A1:C3");
        oneArea.setSeriesPos(1);
        assertEquals("North: Q1=10.0 Q2=20.0;South: Q1=30.0 Q2=40.0;", points(run(sheet, oneArea)));
    }

    @Test
    public void seriesListKeepsACommaInAPlainSeriesName() {
        SeriesListDefinition definition = new SeriesListDefinition();
        // Categories are split at commas, yet the series name is kept whole though it holds a
        // comma.
        definition.setCategory("Q1,Q2");
        definition.addSeries(new SeriesListDefinition.SeriesEntry("North, East", "10,20"));
        assertEquals("North, East: Q1=10.0 Q2=20.0;", points(run(new WorkSheet(), definition)));
    }

    /**
     * One area with two label columns before the values, by row, then by column.
     */
    @Test
    public void oneAreaWithTwoLabelColumns() {
        WorkSheet sheet = new WorkSheet();
        Object[][] cells = {{null, null, "Q1", "Q2"}, {"N", "a", new Integer(1), new Integer(2)},
                {"S", "b", new Integer(3), new Integer(4)}, {"E", "c", new Integer(5), new Integer(6)}};
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                if (cells[r][c] != null) {
                    sheet.addCellElement(new DefaultCellElement(c, r, cells[r][c]));
                }
            }
        }
        ReportDataDefinition definition = new ReportDataDefinition();
        definition.setSeriesValueString("A1:D4");
        definition.setSeriesPos(1);
        // Two label columns join into one name, each label preceded by CRLF: N and a give
        // \r\nN\r\na.
        assertEquals("\r\nN\r\na: Q1=1.0 Q2=2.0;\r\nS\r\nb: Q1=3.0 Q2=4.0;\r\nE\r\nc: Q1=5.0 Q2=6.0;",
                points(run(sheet, definition)));
        // Removed so that the next run's first float is the new chart.
        sheet.removeAllFloatElements();
        // Position 0 reads by column; only run's own ChartPainter check applies here.
        definition.setSeriesPos(0);
        run(sheet, definition);
    }
}
