/*
 * Edits a scatter plot's line and marker visibility, its default series line style and its
 * transparency. Two listeners keep at least one of the line and marker boxes checked: clearing the
 * last checked box shows a message and checks that box again. populate reads the visibility flags
 * from the XYScatterPlot and the line style and transparency from its DataSeriesCollection, and
 * update writes the same values back.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.plot.DataSeriesCollection;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.XYScatterPlot;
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

public class XYScatterSeriesStylePane extends PlotSeriesPane {
    private LineComboBox lineStyleBox;
    private JCheckBox isShowLineBox;

    private JCheckBox isShowMarkerBox;
    
    private AlphaPane alphaPane;

    /**
     * Fires after a click on the line box. If both boxes are now clear, it warns and checks the
     * line box again. For example, with markers off, clearing the line box brings up the dialog
     * and the line box ends up checked.
     */
    ActionListener lineListener = new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isShowLineBox.isSelected() && !isShowMarkerBox.isSelected()){
                JOptionPane.showMessageDialog(new JPanel(), Inter.getLocText("Chart_LinePlot_Should_Select_One_In_Line_Or_Marker"));
                isShowLineBox.setSelected(true);
            }

        }
    };

    /**
     * Mirror of lineListener for the marker box: if both boxes are clear, it warns and checks the
     * marker box again.
     */
    ActionListener markerListener = new ActionListener(){

        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isShowMarkerBox.isSelected() && !isShowLineBox.isSelected()){
                JOptionPane.showMessageDialog(new JPanel(), Inter.getLocText("Chart_LinePlot_Should_Select_One_In_Line_Or_Marker"));
                isShowMarkerBox.setSelected(true);
            }
        }
    };

    public XYScatterSeriesStylePane() {
        initComponents();
    }

    private void initComponents() {
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel content = new JPanel();
        this.add(content, BorderLayout.NORTH);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

        // The combo box offers the line styles from BaseCoreConstants.StrikeLineStyleArray.
        lineStyleBox = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
        isShowLineBox = new JCheckBox(Inter.getLocText("Chart_Line_isVisible"));
        isShowMarkerBox = new JCheckBox(Inter.getLocText("Chart_Marker_IsVisible"));
        // Action listeners run on user clicks, not on setSelected, so populate can load both flags
        // as false without triggering the dialog.
        isShowLineBox.addActionListener(lineListener);
        isShowMarkerBox.addActionListener(markerListener);
        JPanel lineStylePane = new JPanel();
        content.add(lineStylePane);
        lineStylePane.setLayout(new FlowLayout(FlowLayout.CENTER));
        lineStylePane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Chart_Line_Style"), null));
        lineStylePane.add(lineStyleBox);
        lineStylePane.add(isShowLineBox);
        lineStylePane.add(isShowMarkerBox);

        alphaPane = new AlphaPane();
        content.add(alphaPane);
    }

    @Override
    public void populate(Plot plot) {

        XYScatterPlot scatterPlot = (XYScatterPlot) plot;
        // The visibility flags are loaded as stored; the at-least-one rule is applied only when a
        // box is clicked.
        isShowLineBox.setSelected(scatterPlot.isShowLine());
        isShowMarkerBox.setSelected(scatterPlot.isShowMarker());

        DataSeriesCollection dataSeriesCollection = scatterPlot.getDataSeriesCollection();
        // The line style is kept on the data series collection, not on the plot.
        lineStyleBox.setSelectedLineStyle(dataSeriesCollection.getDefaultSeriesLineStyle());
        alphaPane.populate(dataSeriesCollection);
    }

    @Override
    public void update(Plot plot) {
        XYScatterPlot scatterPlot = (XYScatterPlot) plot;
        // Writes the flags exactly as checked; the listeners have already prevented a click from
        // clearing both.
        scatterPlot.setShowLine(isShowLineBox.isSelected());
        scatterPlot.setShowMarker(isShowMarkerBox.isSelected());

        DataSeriesCollection dataSeriesCollection = scatterPlot.getDataSeriesCollection();
        dataSeriesCollection.setDefaultSeriesLineStyle(lineStyleBox.getSelectedLineStyle());
        alphaPane.update(dataSeriesCollection);
    }

}
