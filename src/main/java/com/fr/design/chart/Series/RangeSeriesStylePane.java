/*
 * Edits range-plot series settings: middle line colour and style, the two gradient colours for
 * minimum-to-average and average-to-maximum, transparency, and series width. populate reads these
 * from a RangePlot and its series collection into the controls, and update writes them back field
 * for field. Both methods return without doing anything when given another plot type.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.DataSeriesCollection;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RangePlot;
import com.fr.design.chart.comp.AlphaPane;
import com.fr.design.chart.comp.BorderAttriPane;
import com.fr.dialog.core.ColorSelectionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 范围图系列面板
 *
 */
public class RangeSeriesStylePane extends PlotSeriesPane {

    private static final long serialVersionUID = 6897090741054924192L;

    private BorderAttriPane middleBorderPane;
    private ColorSelectionPane leftColorPane;
    private ColorSelectionPane rightColorPane;
    private AlphaPane alphaPane;
    private JSpinner widthSpinner;

    /**
     * 构造函数
     */
    public RangeSeriesStylePane() {
        inits();
    }

    public void inits() {

        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Each sub-pane gets its own titled border, and the add calls below stack them top to
        // bottom in that order.
        middleBorderPane = new BorderAttriPane();
        middleBorderPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-MiddleLine"), null));
        leftColorPane = new ColorSelectionPane(80);
        leftColorPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Gradient_Left_Color"), null));
        rightColorPane = new ColorSelectionPane(80);
        rightColorPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Gradient_Right_Color"), null));
        alphaPane = new AlphaPane();
        // The width spinner starts at 8 and allows whole steps from 0 to 100; three text columns
        // fit the widest value, 100.
        widthSpinner = new JSpinner(new SpinnerNumberModel(8, 0, 100, 1));
        ((JSpinner.DefaultEditor) widthSpinner.getEditor()).getTextField().setColumns(3);
        JPanel widthPanel = new JPanel();
        widthPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        widthPanel.add(GUICoreUtils.createNamedPane(widthSpinner, Inter.getLocText("Tree-Width")));
        // The border title is the two localized strings joined directly, with no separator between
        // them.
        widthPanel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-Series") + Inter.getLocText("Tree-Width"), null));
        panel.add(middleBorderPane);
        panel.add(leftColorPane);
        panel.add(rightColorPane);
        panel.add(alphaPane);
        panel.add(widthPanel);
    }

    public void populate(Plot plot) {
        // Checking the type first means a plot of another kind is ignored rather than throwing,
        // and the controls keep their previous values.
        if (!(plot instanceof RangePlot)) return;
        RangePlot rp = (RangePlot) plot;
        this.middleBorderPane.setColor(rp.getMiddleLine2DColor());
        this.middleBorderPane.setLineStyle(rp.getMiddlLineStyle());
        this.leftColorPane.setColor(rp.getMinToAverageColor());
        this.rightColorPane.setColor(rp.getAverageToMaxColor());
        DataSeriesCollection dsc = rp.getDataSeriesCollection();
        // Alpha lives on the series collection rather than on the plot, so alphaPane reads from
        // and writes to the collection.
        this.alphaPane.populate(dsc);
        this.widthSpinner.setValue(rp.getSeriesWidth());
    }

    public void update(Plot plot) {
        if (!(plot instanceof RangePlot)) return;
        RangePlot rp = (RangePlot) plot;
        rp.setMiddleLine2DColor(middleBorderPane.getColor());
        rp.setMiddlLineStyle(middleBorderPane.getLineStyle());
        rp.setMinToAverageColor(leftColorPane.getColor());
        rp.setAverageToMaxColor(rightColorPane.getColor());
        DataSeriesCollection dsc = rp.getDataSeriesCollection();
        this.alphaPane.update(dsc);
        // The spinner value is converted through its text form: a value of 8 becomes "8" and then
        // the Double 8.0.
        rp.setSeriesWidth(Double.valueOf(widthSpinner.getValue().toString()));
    }
}
