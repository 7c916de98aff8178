/*
 * Runs the chart wizard's type, data and style panes in turn, each doing populate then update on
 * one ChartCollection. The result is placed as a float element over a 3×3 block of cells, and a
 * template save and reload must keep its data definition and title. Running the reloaded sheet
 * must turn the collection into a ChartPainter whose series come from those cells. find is also
 * shared by the other design tests.
 */
package com.fr.design.chart;

import com.fr.chart.ChartCollection;
import com.fr.chart.ChartPainter;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import org.junit.Test;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chart wizard's steps, as ChartWizardDialog runs them on the collection of Insert > Chart:
 * the type, the report cells it is bound to and its title make a float chart that runs into the
 * cells' data and that a save and reload keep.
 */
public class ChartWizardTest {

    /**
     * Searches depth-first, visiting each child before its own children, and collects every match
     * at any depth. A match that contains other matches is listed before them.
     */
    public static List find(Container container, Class type) {
        List found = new ArrayList();
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(find((Container) children[i], type));
            }
        }
        return found;
    }

    @Test
    public void wizardMakesAFloatChartOfTheCells() throws Exception {
        ChartCollection cc = new ChartCollection();
        ChartTypePane typePane = new ChartTypePane();
        typePane.populate(cc);
        // With the default choice, update puts one chart with a Bar2D plot into the empty
        // collection.
        typePane.update(cc);
        assertEquals(1, cc.getChartSize());
        assertTrue(cc.getSelectedChart().getPlot() instanceof Bar2DPlot);

        ChartDataPane dataPane = new ChartDataPane();
        dataPane.populate(cc);
        // the report data radio comes first
        ((JRadioButton) find(dataPane, JRadioButton.class).get(0)).doClick();
        // The report data pane is the first ReportDataDefinitionPane in the data pane.
        Container reportDataPane = (Container) find(dataPane, ReportDataDefinitionPane.class).get(0);
        List fields = find(reportDataPane, JTextField.class);
        ((JTextField) fields.get(0)).setText("b2:c3");
        ((JTextField) fields.get(1)).setText("B1:C1");
        ((JTextField) fields.get(2)).setText("A2:A3");
        ((JRadioButton) find(reportDataPane, JRadioButton.class).get(1)).doClick();
        // The three text fields give ranges B2:C3, B1:C1 and A2:A3, together with the second radio
        // button of the report data pane.
        dataPane.update(cc);
        ReportDataDefinition definition = (ReportDataDefinition) cc.getFilterDefinition();
        // The lower-case range typed is stored in upper case.
        assertEquals("B2:C3", definition.getSeriesValueString());

        ChartStylePane stylePane = new ChartStylePane();
        stylePane.populate(cc);
        ((JTextField) find(stylePane, JTextField.class).get(0)).setText("Sales");
        stylePane.update(cc);
        // going back to the type keeps the chart of the same preset
        typePane.update(cc);
        assertEquals("Sales", cc.getSelectedChart().getTitle().getTextObject());

        WorkSheet sheet = new WorkSheet();
        // Row r and column c of this array go to the cell at column c, row r, so Q1 and Q2 sit in
        // B1:C1, North and South in A2:A3, and the numbers in B2:C3.
        Object[][] cells = {{null, "Q1", "Q2"}, {"North", new Integer(10), new Integer(20)}, {"South", new Integer(30), new Integer(40)}};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (cells[r][c] != null) {
                    sheet.addCellElement(new DefaultCellElement(c, r, cells[r][c]));
                }
            }
        }
        sheet.addFloatElement(new FloatElement(cc));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        WorkSheet read = (WorkSheet) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray())).getReport(0);
        ChartCollection readCC = (ChartCollection) ((FloatElement) read.floatIterator().next()).getValue();
        assertEquals(definition, readCC.getFilterDefinition());
        assertEquals("Sales", readCC.getSelectedChart().getTitle().getTextObject());

        // Running the sheet with no parameters replaces the collection with a ChartPainter.
        Report result = (Report) read.execute(new HashMap());
        ChartPainter painter = (ChartPainter) ((FloatElement) result.floatIterator().next()).getValue();
        // The glyph is sized to 400×300 before its series are read.
        painter.getGlyph(0).resize(400, 300);
        assertEquals(2, painter.getGlyph(0).getPlotGlyph().getSeriesSize());
        assertEquals("South", painter.getGlyph(0).getPlotGlyph().getSeries(1).getSeriesName());
        // Series 1 is South; its data point 1 is cell C3, which holds 40.
        assertEquals(40.0, painter.getGlyph(0).getPlotGlyph().getSeries(1).getDataPoint(1).getValue(), 0);
    }
}
