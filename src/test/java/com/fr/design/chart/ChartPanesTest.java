/*
 * Each test fills a chart pane from a model with populate, changes the pane's Swing controls, and
 * writes them back with update. It then checks the model and, through pixels, that the painted
 * image changed. Controls are located with ChartWizardTest.find, whose depth-first order makes a
 * fixed index pick a fixed control. Other tests check the hyperlink image map a painter writes,
 * and that meter and parameter panes keep their values through populate and update.
 */
package com.fr.design.chart;

import com.fr.base.core.GraphHelper;
import com.fr.chart.Chart;
import com.fr.chart.ChartFactory;
import com.fr.chart.ChartPainter;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.design.chart.Axis.ValueAxisStylePane;
import com.fr.design.chart.Series.MeterStylePane;
import com.fr.design.chart.Series.SeriesStylePane;
import com.fr.design.chart.comp.ChartHotParameterPane;
import com.fr.design.chart.comp.ChartWebHyperlinkPane;
import com.fr.design.chart.comp.GeneralInfoPane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.WebHyperlink;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;
import com.fr.base.core.html.Tag;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Color;
import java.awt.image.BufferedImage;

import static com.fr.design.chart.ChartWizardTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each chart pane's edit, written back by its update, changes the chart as it is painted.
 */
public class ChartPanesTest {

    private static int[] pixels(Chart chart) {
        // Paints the chart at 300×200, then reads every pixel row by row with a stride of 300; the
        // cast assumes toImage returns a BufferedImage.
        BufferedImage image = (BufferedImage) chart.createGlyph(300, 200).toImage(300, 200);
        return image.getRGB(0, 0, 300, 200, null, 0, 300);
    }

    private static void assertChanged(int[] before, Chart chart) {
        // Any single differing pixel counts as a change.
        assertFalse(java.util.Arrays.equals(before, pixels(chart)));
    }

    @Test
    public void panesChangeThePaintedChart() {
        // border and fill of the chart area
        Chart bar = ChartFactory.createBar2DChart(false, false, false);
        int[] before = pixels(bar);
        GeneralInfoPane info = new GeneralInfoPane();
        info.populate(bar);
        ((LineComboBox) find(info, LineComboBox.class).get(0)).setSelectedLineStyle(GraphHelper.LINE_SOLID);
        ((ColorSelectionPane) find(info, ColorSelectionPane.class).get(0)).setColor(Color.RED);
        // The red chosen in the first colour pane must become the chart's border colour.
        info.update(bar);
        assertEquals(Color.RED, bar.getBorderColor());
        assertChanged(before, bar);

        // value axis: a fixed maximum
        before = pixels(bar);
        CategoryPlot plot = (CategoryPlot) bar.getPlot();
        ValueAxisStylePane axisPane = new ValueAxisStylePane();
        axisPane.populate(plot.getValueAxis());
        ((JCheckBox) find(axisPane, JCheckBox.class).get(1)).setSelected(true);
        ((JSpinner) find(axisPane, JSpinner.class).get(1)).setValue(new Double(1000));
        // Ticking the second check box and giving the second spinner 1000 must make the axis
        // maximum custom.
        axisPane.update(plot.getValueAxis());
        assertTrue(plot.getValueAxis().isCustomMaxValue());
        assertChanged(before, bar);

        // pie series: the start angle
        Chart pie = ChartFactory.createPieChart(0);
        before = pixels(pie);
        // The pane is built for the pie plot and then populated from that same plot.
        SeriesStylePane pieSeries = new SeriesStylePane(pie.getPlot());
        pieSeries.populate(pie.getPlot());
        ((JSlider) find(pieSeries, JSlider.class).get(0)).setValue(90);
        // The slider set to 90 is the only edit, and the pie must paint differently.
        pieSeries.update(pie.getPlot());
        assertChanged(before, pie);

        // meter: an interval of its own colour
        Chart meter = ChartFactory.createMeterChart();
        before = pixels(meter);
        SeriesStylePane meterPane = new SeriesStylePane(meter.getPlot());
        meterPane.populate(meter.getPlot());
        ((JButton) find(meterPane, JButton.class).get(find(meterPane, JButton.class).size() - 2)).doClick();
        // The button clicked above adds a row at the end of the interval table, and the cells
        // below fill in that row's name, range 100 to 400 and colour.
        JTable intervals = (JTable) find(meterPane, JTable.class).get(0);
        intervals.setValueAt("high", intervals.getRowCount() - 1, 0);
        intervals.setValueAt("100", intervals.getRowCount() - 1, 1);
        intervals.setValueAt("400", intervals.getRowCount() - 1, 2);
        intervals.setValueAt("#FF0000", intervals.getRowCount() - 1, 3);
        meterPane.update(meter.getPlot());
        // The hex colour #FF0000 must reach the new interval as Color.RED.
        assertEquals(Color.RED, ((MeterPlot) meter.getPlot()).getMeterStyle().getInterval(intervals.getRowCount() - 1).getBackgroundColor());
        assertChanged(before, meter);
    }

    @Test
    public void webHyperlinkPaneGivesTheChartItsHotLinks() {
        Chart bar = ChartFactory.createBar2DChart(false, false, false);
        ChartWebHyperlinkPane pane = new ChartWebHyperlinkPane();
        pane.populate(new WebHyperlink());
        ((JTextField) find(pane, JTextField.class).get(0)).setText("http://example.com/detail");
        // The link from the pane's update is wrapped as a named script "link" and set as the
        // chart's hot hyperlink.
        bar.setHotHyperlink(new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("link", pane.update())}));
        ChartPainter painter = new ChartPainter();
        // The painter needs a glyph under a name before it can write any HTML.
        painter.addNamedGlyph("Default", bar.createGlyph(300, 200));
        Tag tag = new Tag("div");
        painter.paintTag(new Repository("/WebReport/ReportServer", "s"), 300, 200, null, tag);
        // The HTML must include an image map that carries the link's address.
        assertTrue(tag.toHtml(), tag.toHtml().contains("<map") && tag.toHtml().contains("example.com/detail"));
    }

    @Test
    public void meterStartAboveTheShownEndIsKept() {
        Chart meter = ChartFactory.createMeterChart();
        MeterPlot plot = (MeterPlot) meter.getPlot();
        plot.getMeterStyle().setStartValue(500);
        plot.getMeterStyle().setEndValue(1000);
        MeterStylePane pane = new MeterStylePane();
        pane.populate(plot);
        // Populating and then updating with no edit in between must leave the start value at 500.
        pane.update(plot);
        assertEquals(500, plot.getMeterStyle().getStartValue(), 0);
    }

    @Test
    public void hotParameterRemovedWhileEdited() {
        ChartHotParameterPane pane = new ChartHotParameterPane();
        pane.populate(new Parameter[]{new Parameter("a", "1"), new Parameter("b", "2")});
        JTable table = (JTable) find(pane, JTable.class).get(0);
        table.setRowSelectionInterval(1, 1);
        // An editor left open on the row being deleted must not bring the row back.
        table.editCellAt(1, 1);
        // the last button deletes the selected row
        java.util.List buttons = find(pane, JButton.class);
        ((JButton) buttons.get(buttons.size() - 1)).doClick();
        // One of the two parameters must remain.
        assertEquals(1, pane.update().size());
    }
}
