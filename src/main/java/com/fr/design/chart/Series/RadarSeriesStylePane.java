/*
 * Edits radar-plot series settings through a line-style combo, three checkboxes for fill, line and
 * marker, and a transparency pane. populate copies the plot's flags and its series collection's
 * default line style and alpha into the controls, and update writes them back the same way. The
 * three checkbox listeners share one rule: at least one of fill, line or marker stays ticked.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.DataSeriesCollection;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.design.chart.comp.AlphaPane;
import com.fr.dialog.core.LineComboBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 雷达图系列面板
 */
public class RadarSeriesStylePane extends PlotSeriesPane {
    private LineComboBox lineStyleBox;
    private JCheckBox isFilledBox;
    private JCheckBox isShowLineBox;
    private JCheckBox isShowMarkerBox;
    private AlphaPane alphaPane;

    /**
     * 构造函数
     */
    public RadarSeriesStylePane() {
        // The listener fields appear further down, but Java runs field initializers before the
        // constructor body, so they are already non-null when inits registers them.
        inits();
    }

    public void inits() {

        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        lineStyleBox = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
        isFilledBox = new JCheckBox(Inter.getLocText("ChartF_IsFilled"));
        isShowLineBox = new JCheckBox(Inter.getLocText("Chart_Line_isVisible"));
        isShowMarkerBox = new JCheckBox(Inter.getLocText("Chart_Marker_IsVisible"));

        // ActionListeners fire only on user clicks, not on setSelected, so populate can load a
        // plot with all three flags off without showing the warning.
        isFilledBox.addActionListener(fillListener);
        isShowLineBox.addActionListener(lineListener);
        isShowMarkerBox.addActionListener(markerListener);
        JPanel lineStylePanel = new JPanel();
        panel.add(lineStylePanel);
        lineStylePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        lineStylePanel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Chart_Line_Style"), null));
        lineStylePanel.add(lineStyleBox);
        lineStylePanel.add(isFilledBox);
        lineStylePanel.add(isShowLineBox);
        lineStylePanel.add(isShowMarkerBox);

        alphaPane = new AlphaPane();
        panel.add(alphaPane);
    }

    /**
     * If the user unticks fill while line and marker are already off, a message is shown and fill
     * is ticked again, so the UI never leaves all three options off.
     */
    ActionListener fillListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isFilledBox.isSelected()&&!isShowLineBox.isSelected()&&!isShowMarkerBox.isSelected()){
                JOptionPane.showMessageDialog(new JPanel(),Inter.getLocText("Chart_RadarPlot_Should_Select_One_In_Line_Or_Marker_Or_Fill"));
                isFilledBox.setSelected(true);
            }
        }
    };
    /**
     * Same rule for the line box: unticking it while the other two are off ticks it again.
     */
    ActionListener lineListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isShowLineBox.isSelected()&&!isFilledBox.isSelected()&&!isShowMarkerBox.isSelected()){
                JOptionPane.showMessageDialog(new JPanel(),Inter.getLocText("Chart_RadarPlot_Should_Select_One_In_Line_Or_Marker_Or_Fill"));
                isShowLineBox.setSelected(true);
            }
        }
    };
    /**
     * Same rule for the marker box: unticking it while fill and line are off ticks it again.
     */
    ActionListener markerListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isShowMarkerBox.isSelected()&&!isShowLineBox.isSelected()&&!isFilledBox.isSelected()){
                JOptionPane.showMessageDialog(new JPanel(),Inter.getLocText("Chart_RadarPlot_Should_Select_One_In_Line_Or_Marker_Or_Fill"));
                isShowMarkerBox.setSelected(true);

            }
        }
    };

    public void populate(Plot plot) {

        // The cast is unchecked, so populate and update both need a RadarPlot and throw
        // ClassCastException for any other plot.
        RadarPlot rp = (RadarPlot) plot;
        this.isFilledBox.setSelected(rp.isFilled());
        this.isShowLineBox.setSelected(rp.isShowLine());
        this.isShowMarkerBox.setSelected(rp.isShowMarker());
        // Line style and alpha are kept on the series collection rather than on the plot, so both
        // populate and update go through getDataSeriesCollection for them.
        DataSeriesCollection dsc = rp.getDataSeriesCollection();
        lineStyleBox.setSelectedLineStyle(dsc.getDefaultSeriesLineStyle());
        this.alphaPane.populate(dsc);
    }

    public void update(Plot plot) {

        RadarPlot rp = (RadarPlot) plot;
        rp.setIsFilled(this.isFilledBox.isSelected());
        rp.setShowLine(this.isShowLineBox.isSelected());
        rp.setShowMarker(this.isShowMarkerBox.isSelected());
        DataSeriesCollection dsc = rp.getDataSeriesCollection();
        dsc.setDefaultSeriesLineStyle(lineStyleBox.getSelectedLineStyle());
        this.alphaPane.update(dsc);

    }

}
