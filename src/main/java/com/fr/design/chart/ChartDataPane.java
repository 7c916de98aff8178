/*
 * Wizard pane for choosing where a chart's data comes from, with a preview of the selected chart
 * and its data at the top, a card area in the middle and two top-count text fields at the bottom.
 * populate reads a ChartCollection's filter definition and shows either the range card, for a
 * RangePlot, or the main card, where two radio buttons switch between a bound-data definition pane
 * and a report-data pane. update builds the matching definition from the visible controls and
 * stores it back into the collection. The two top fields are shared by every card and are written
 * into whichever definition update produces.
 */
package com.fr.design.chart;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.chart.Chart;
import com.fr.chart.ChartCollection;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.plot.RangePlot;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.MoreNameCDDefinition;
import com.fr.data.core.define.OneValueCDDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ChartDataPane extends ChartWizardPane {
    private static final long serialVersionUID = -2848655029709567702L;
    /**
     * Outer card panel holding the "mainChart" and "range" cards, switched through dataCardLayout;
     * populate picks the card from the selected chart's plot type.
     */
    private JPanel dataCardPane;
    private CardLayout dataCardLayout;
    private JPanel mainDataPane;
    private JPanel rangeDataPane;
    private RangeDataSeriesPane rangeDataSeriesPane;
    private RangeDataCatePane rangeDataCatePane;
    private JRadioButton databaseRB;
    private JRadioButton reportdataRB;
    private JPanel dataSetPane;
    /**
     * Inner card layout of dataSetPane with the "database" and "reportdata" cards; both the radio
     * listener and populate switch it.
     */
    private CardLayout cardLayout;
    private JPanel demoShowPane;
    private TableDataDemoPane dataDemoPane;
    private ChartDataPane.DemoChartComponent demoChartComponent;
    private ChartDataDefinitionPane chartDataDetailsPane;
    private ReportDataDefinitionPane reportDataSelectPane;
    /**
     * Shared by all cards; update parses them with Integer.valueOf, so text that is not an integer
     * makes update throw NumberFormatException, and populate writes -1 when there is no definition
     * to supply a value.
     */
    private JTextField topCateField;
    private JTextField topValueField;
    /**
     * Shows the inner card that matches the clicked radio button; the ButtonGroup keeps one button
     * selected, and isValidate and update read databaseRB.isSelected() to know which card is
     * active.
     */
    ActionListener selectActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Object button = e.getSource();
            if (button == ChartDataPane.this.databaseRB) {
                ChartDataPane.this.cardLayout.show(ChartDataPane.this.dataSetPane, "database");
            } else if (button == ChartDataPane.this.reportdataRB) {
                ChartDataPane.this.cardLayout.show(ChartDataPane.this.dataSetPane, "reportdata");
            }

        }
    };

    public ChartDataPane() {
        this.initComponents();
    }

    /**
     * Called once from the constructor to build the whole component tree; the chart preview starts
     * with no chart and the data demo with null, both filled later by populate.
     */
    protected void initComponents() {
        this.setLayout(LayoutFactory.createBorderLayout());
        this.demoShowPane = new JPanel();
        this.add(this.demoShowPane, "North");
        this.demoShowPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartDemo"), null));
        this.demoShowPane.setLayout(LayoutFactory.createBorderLayout());
        // A null chart leaves the preview blank, because setChart ignores null and paintComponent
        // draws nothing without a chart.
        this.demoChartComponent = new ChartDataPane.DemoChartComponent((Chart) null);
        this.demoChartComponent.setPreferredSize(new Dimension(200, 170));
        this.demoShowPane.add(this.demoChartComponent, "Center");
        JPanel eastPane = new JPanel();
        this.demoShowPane.add(eastPane, "East");
        this.dataDemoPane = new TableDataDemoPane(null);
        this.dataDemoPane.setPreferredSize(new Dimension(150, 140));
        eastPane.add(this.dataDemoPane);
        this.dataCardLayout = new CardLayout();
        this.dataCardPane = new JPanel();
        this.dataCardPane.setLayout(this.dataCardLayout);
        this.add(this.dataCardPane, "Center");
        this.mainDataPane = new JPanel();
        this.dataCardPane.add("mainChart", this.mainDataPane);
        this.mainDataPane.setLayout(LayoutFactory.createBorderLayout());
        JPanel buttonPane = new JPanel();
        this.mainDataPane.add(buttonPane, "North");
        buttonPane.setLayout(new GridLayout(1, 2));
        this.databaseRB = new JRadioButton(Inter.getLocText("BindD-Bind_Data"), true);
        this.reportdataRB = new JRadioButton(Inter.getLocText("ChartF-Chart_Data_Area"));
        // reportdataRB is added to the row first, but databaseRB starts selected, which matches
        // the "database" card that CardLayout shows initially because it is added first.
        buttonPane.add(GUICoreUtils.createFlowPane(this.reportdataRB, 1));
        buttonPane.add(GUICoreUtils.createFlowPane(this.databaseRB, 1));
        ButtonGroup group = new ButtonGroup();
        this.databaseRB.addActionListener(this.selectActionListener);
        this.reportdataRB.addActionListener(this.selectActionListener);
        group.add(this.databaseRB);
        group.add(this.reportdataRB);
        this.dataSetPane = new JPanel();
        this.mainDataPane.add(this.dataSetPane, "Center");
        this.cardLayout = new CardLayout();
        this.dataSetPane.setLayout(this.cardLayout);
        this.dataSetPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-Data_Range_Detail_SetUp"), null));
        this.chartDataDetailsPane = new ChartDataDefinitionPane();
        this.dataSetPane.add("database", this.chartDataDetailsPane);
        this.reportDataSelectPane = new ReportDataDefinitionPane();
        this.dataSetPane.add("reportdata", this.reportDataSelectPane);
        this.rangeDataPane = new JPanel();
        this.dataCardPane.add("range", this.rangeDataPane);
        this.rangeDataPane.setLayout(new GridLayout(2, 1));
        this.rangeDataCatePane = new RangeDataCatePane();
        this.rangeDataSeriesPane = new RangeDataSeriesPane();
        this.rangeDataPane.add(this.rangeDataCatePane);
        this.rangeDataPane.add(this.rangeDataSeriesPane);
        JPanel topCatePane = new JPanel();
        topCatePane.setLayout(new FlowLayout(FlowLayout.CENTER));
        topCatePane.add(new JLabel("仅用前"));
        topCatePane.add(this.topCateField = new JTextField(8));
        topCatePane.add(new JLabel("条分类记录画统计图"));
        JPanel topValuePane = new JPanel();
        topValuePane.setLayout(new FlowLayout(FlowLayout.CENTER));
        topValuePane.add(new JLabel("仅用前"));
        topValuePane.add(this.topValueField = new JTextField(8));
        topValuePane.add(new JLabel("条系列记录画统计图"));
        double d = -1.0D;
        double f = -2.0D;
        double[] cols = new double[]{f};
        double[] rows = new double[]{d, d};
        JPanel settingPane = TableLayouts.createTableLayoutPane(new Component[][]{{topCatePane, topValuePane}}, cols, rows);
        this.add(settingPane, "South");
        settingPane.setBorder(GUICoreUtils.createTitledBorder("绘图设置", null));
    }

    /**
     * A null collection is ignored; otherwise the card is chosen from the selected chart's plot
     * type, and the inner pane and the top fields from the definition's runtime type.
     */
    public void populate(ChartCollection ob) {
        if (ob != null) {
            if (ob.getChartSize() > 0) {
                this.demoChartComponent.setChart(ob.getSelectedChart());
                this.dataDemoPane.setChart(ob.getSelectedChart());
            }

            FilterDefinition definition = ob.getFilterDefinition();
            // RangePlot charts use the range card and expect a SeriesListDefinition; any other
            // definition is replaced by empty SeriesListDefinitions and top values of -1.
            if (ob.getSelectedChart().getPlot() instanceof RangePlot) {
                this.dataCardLayout.show(this.dataCardPane, "range");
                if (definition instanceof SeriesListDefinition) {
                    SeriesListDefinition lDefinition = (SeriesListDefinition) definition;
                    this.rangeDataCatePane.populate(lDefinition);
                    this.rangeDataSeriesPane.populate(lDefinition);
                    this.topCateField.setText(String.valueOf(lDefinition.getTopCate()));
                    this.topValueField.setText(String.valueOf(lDefinition.getTopValue()));
                } else {
                    this.rangeDataCatePane.populate(new SeriesListDefinition());
                    this.rangeDataSeriesPane.populate(new SeriesListDefinition());
                    this.topCateField.setText(String.valueOf(-1));
                    this.topValueField.setText(String.valueOf(-1));
                }
            } else {
                this.dataCardLayout.show(this.dataCardPane, "mainChart");
                // This local is the same CardLayout object as the cardLayout field, read back from
                // dataSetPane.
                CardLayout cardLayout = (CardLayout) this.dataSetPane.getLayout();
                // Only a ReportDataDefinition selects the report-data card; every other
                // definition, null included, goes to the database card, whose pane gets it as it
                // is while the report pane is reset to a blank ReportDataDefinition. For example,
                // a OneValueCDDefinition with top category 5 puts "5" in topCateField.
                if (definition instanceof ReportDataDefinition) {
                    ReportDataDefinition rdDefinition = (ReportDataDefinition) definition;
                    cardLayout.show(this.dataSetPane, "reportdata");
                    this.reportdataRB.setSelected(true);
                    this.reportDataSelectPane.populate(rdDefinition);
                    this.topCateField.setText(String.valueOf(rdDefinition.getTopCate()));
                    this.topValueField.setText(String.valueOf(rdDefinition.getTopValue()));
                } else {
                    cardLayout.show(this.dataSetPane, "database");
                    this.databaseRB.setSelected(true);
                    this.chartDataDetailsPane.populate(definition);
                    this.reportDataSelectPane.populate(new ReportDataDefinition());
                    if (definition instanceof OneValueCDDefinition) {
                        OneValueCDDefinition oDefinition = (OneValueCDDefinition) definition;
                        this.topCateField.setText(String.valueOf(oDefinition.getTopCate()));
                        this.topValueField.setText(String.valueOf(oDefinition.getTopValue()));
                    } else if (definition instanceof MoreNameCDDefinition) {
                        MoreNameCDDefinition mnDefinition = (MoreNameCDDefinition) definition;
                        this.topCateField.setText(String.valueOf(mnDefinition.getTopCate()));
                        this.topValueField.setText(String.valueOf(mnDefinition.getTopValue()));
                    } else if (definition == null) {
                        this.topCateField.setText(String.valueOf(-1));
                        this.topValueField.setText(String.valueOf(-1));
                    }
                }
            }

        }
    }

    public void checkValid() throws Exception {
    }

    /**
     * Does nothing when isValidate fails. A RangePlot takes priority over the radio state, and the
     * radio buttons decide only otherwise; for example, topCateField "10" becomes setTopCate(10)
     * on whichever definition is built.
     */
    public void update(ChartCollection ob) {
        if (this.isValidate()) {
            if (ob.getSelectedChart().getPlot() instanceof RangePlot) {
                SeriesListDefinition definition = new SeriesListDefinition();
                this.rangeDataCatePane.update(definition);
                this.rangeDataSeriesPane.update(definition);
                definition.setTopCate(Integer.valueOf(this.topCateField.getText()).intValue());
                definition.setTopValue(Integer.valueOf(this.topValueField.getText()).intValue());
                ob.setFilterDefinition(definition);
            } else if (this.databaseRB.isSelected()) {
                // Only OneValueCDDefinition and MoreNameCDDefinition results are stored; any other
                // result, null included, leaves the collection's definition as it was.
                FilterDefinition fd = this.chartDataDetailsPane.update();
                if (fd instanceof OneValueCDDefinition) {
                    OneValueCDDefinition oDefinition = (OneValueCDDefinition) fd;
                    oDefinition.setTopCate(Integer.valueOf(this.topCateField.getText()).intValue());
                    oDefinition.setTopValue(Integer.valueOf(this.topValueField.getText()).intValue());
                    ob.setFilterDefinition(oDefinition);
                }

                if (fd instanceof MoreNameCDDefinition) {
                    MoreNameCDDefinition mnDefinition = (MoreNameCDDefinition) fd;
                    mnDefinition.setTopCate(Integer.valueOf(this.topCateField.getText()).intValue());
                    mnDefinition.setTopValue(Integer.valueOf(this.topValueField.getText()).intValue());
                    ob.setFilterDefinition(mnDefinition);
                }
            } else {
                ReportDataDefinition rdDefinition = this.reportDataSelectPane.update();
                rdDefinition.setTopCate(Integer.valueOf(this.topCateField.getText()).intValue());
                rdDefinition.setTopValue(Integer.valueOf(this.topValueField.getText()).intValue());
                ob.setFilterDefinition(rdDefinition);
            }

        }
    }

    /**
     * Checks only the pane behind the selected radio button, treating a non-null invalidateMessage
     * as invalid; the range card and the top fields are not checked here.
     */
    public boolean isValidate() {
        if (this.databaseRB.isSelected()) {
            if (this.chartDataDetailsPane.invalidateMessage() != null) {
                return false;
            }
        } else if (this.reportDataSelectPane.invalidateMessage() != null) {
            return false;
        }

        return true;
    }

    /**
     * Paints a preview of one chart by creating its glyph once per chart and resizing it to the
     * component's bounds before each draw.
     */
    public static class DemoChartComponent extends JComponent {
        private static final long serialVersionUID = -3227749089344034013L;
        private Chart chart;
        private transient ChartGlyph glyph;
        private transient int glyphWidth;
        private transient int glyphHeight;

        public DemoChartComponent(Chart chart) {
            this.setChart(chart);
        }

        /**
         * Null is ignored, so the previous chart stays; a new chart clears the cached glyph so the
         * next paint rebuilds it from that chart.
         */
        public void setChart(Chart chart) {
            if (chart != null) {
                this.chart = chart;
                this.glyph = null;
            }
        }

        public void paintComponent(Graphics g) {
            if (this.chart != null) {
                ChartGlyph glyph = this.createGlyph();
                double w = this.getBounds().getWidth();
                double h = this.getBounds().getHeight();
                // Resizes whenever the bounds differ from glyphWidth and glyphHeight; for example,
                // at the 200 by 170 preferred size the 400 by 400 glyph is resized to 200 by 170
                // before drawing.
                if (w != (double) this.glyphWidth || h != (double) this.glyphHeight) {
                    glyph.resize((int) w, (int) h);
                }

                glyph.draw(g);
            }
        }

        /**
         * Builds the glyph from the chart at 400 by 400 on first use and reuses it across paints
         * until setChart clears it.
         */
        private ChartGlyph createGlyph() {
            if (this.glyph == null) {
                this.glyph = this.chart.createGlyph(400, 400);
            }

            return this.glyph;
        }
    }
}
