/*
 * Edits one transparency value with a slider from 0 to 100 and writes it to either a chart
 * module's alpha or a series collection's default alpha, each as a float from 0 to 1. Both
 * populate and update go through setAlpha and getAlpha, so both targets use the same scale.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.chart.ChartModule;
import com.fr.chart.plot.DataSeriesCollection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import java.awt.FlowLayout;

/**
 * The transparency of a chart module or of a plot's series, a slider in percent (100 opaque).
 */
public class AlphaPane extends JPanel {

    private JSlider alphaSlider = new JSlider(0, 100, 100);

    public AlphaPane() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(Inter.getLocText("Alpha") + ":"));
        alphaSlider.setMajorTickSpacing(20);
        alphaSlider.setPaintTicks(true);
        alphaSlider.setPaintLabels(true);
        add(alphaSlider);
    }

    public void populate(ChartModule chartModule) {
        setAlpha(chartModule.getAlpha());
    }

    public void update(ChartModule chartModule) {
        chartModule.setAlpha(getAlpha());
    }

    public void populate(DataSeriesCollection collection) {
        setAlpha(collection.getDefaultAlpha());
    }

    public void update(DataSeriesCollection collection) {
        collection.setDefaultAlpha(getAlpha());
    }

    private void setAlpha(float alpha) {
        // Rounds to the nearest step, so an alpha of 0.456 shows as 46. The slider's model clamps
        // the value, so an alpha above 1 shows as 100.
        alphaSlider.setValue(Math.round(alpha * 100));
    }

    private float getAlpha() {
        // Divides by a float, so 73 gives 0.73 rather than the 0 of integer division.
        return alphaSlider.getValue() / 100f;
    }
}
