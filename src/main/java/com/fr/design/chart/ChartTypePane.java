/*
 * Shows chart kinds on the left and, for the selected kind, one icon per preset on the right.
 * Index j in the kind list and index i in the icon list together address
 * ChartFactory.allChartTypes[j][i]. Those two selections are the only state that populate sets and
 * update reads. Icons are drawn from clones, so the factory's presets themselves are never changed
 * here.
 */
package com.fr.design.chart;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.chart.ChartCollection;
import com.fr.chart.ChartFactory;
import com.fr.design.chart.gui.PlotContainer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;

/**
 * The chart wizard's first step: a kind of chart (ChartFactory.allChartNames) and one of its
 * presets (ChartFactory.allChartTypes), shown as icons. Leaving the step puts a copy of the
 * preset into the collection as its chart, unless the chart there is of that preset already.
 */
public class ChartTypePane extends ChartWizardPane {

    private JList mainTypeList;
    private JList iconViewList;
    /**
     * Rebuilt every time the kind changes, so an icon index is only meaningful for the kind
     * currently selected.
     */
    private DefaultListModel iconListModel = new DefaultListModel();

    public ChartTypePane() {
        setLayout(LayoutFactory.createBorderLayout());
        mainTypeList = new JList(ChartFactory.allChartNames);
        iconViewList = new JList(iconListModel);
        // With HORIZONTAL_WRAP, a visible row count of 0 lets the width decide how many icons fit
        // on each row.
        iconViewList.setVisibleRowCount(0);
        iconViewList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        iconViewList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText("");
                // refreshIcons adds only ChartIcon elements, so this cast holds.
                ChartIcon icon = (ChartIcon) value;
                setIcon(icon);
                setHorizontalAlignment(JLabel.CENTER);
                setPreferredSize(new Dimension(240, 160));
                if (isSelected) {
                    setBackground(Color.green);
                }
                // The border title names the preset through its plot's container. A plot with no
                // container gets an empty title.
                PlotContainer container = PlotContainer.getPlotContainer(icon.getChart().getPlot());
                setBorder(BorderFactory.createTitledBorder(container == null ? "" : container.getString(icon.getChart().getPlot())));
                return this;
            }
        });
        mainTypeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshIcons();
            }
        });
        // Selecting the first kind fires the listener, which fills the icons before the pane is
        // shown.
        mainTypeList.setSelectedIndex(0);
        JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(mainTypeList), new JScrollPane(iconViewList));
        center.setDividerLocation(120);
        center.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("M-Popup_ChartType")));
        add(center);
    }

    private void refreshIcons() {
        // Math.max turns the -1 of an empty selection into kind 0. The listener can fire more than
        // once per selection change, and each call simply rebuilds the list.
        int kind = Math.max(0, mainTypeList.getSelectedIndex());
        iconListModel.clear();
        Chart[] presets = ChartFactory.allChartTypes[kind];
        for (int i = 0; i < presets.length; i++) {
            try {
                // Each icon draws a clone with its title and legend removed, so that only the plot
                // shows.
                Chart icon = (Chart) presets[i].clone();
                icon.setTitle(null);
                icon.getPlot().setLegend(null);
                iconListModel.addElement(new ChartIcon(icon));
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        iconViewList.setSelectedIndex(0);
    }

    /**
     * Selects the kind and preset of the collection's chart, the first when none matches.
     */
    public void populate(ChartCollection cc) {
        Chart chart = cc.getSelectedChart();
        // If the collection has no chart, the current selection is left as it is.
        if (chart == null) {
            return;
        }
        // Kinds are scanned in order and presets within each kind, and the first match wins.
        for (int j = 0; j < ChartFactory.allChartTypes.length; j++) {
            for (int i = 0; i < ChartFactory.allChartTypes[j].length; i++) {
                if (ChartFactory.allChartTypes[j][i].getPlot().match4GUI(chart.getPlot())) {
                    // The kind must be selected first, because selecting it rebuilds the icon
                    // list. The preset index is then applied to the new list.
                    mainTypeList.setSelectedIndex(j);
                    iconViewList.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    public void update(ChartCollection cc) {
        // An empty selection counts as index 0 in both lists.
        int j = Math.max(0, mainTypeList.getSelectedIndex());
        int i = Math.max(0, iconViewList.getSelectedIndex());
        Chart preset = ChartFactory.allChartTypes[j][i];
        Chart chart = cc.getSelectedChart();
        // If the chart already matches this preset, it is kept unchanged rather than replaced by a
        // fresh clone.
        if (chart != null && preset.getPlot().match4GUI(chart.getPlot())) {
            return;
        }
        try {
            Chart newChart = (Chart) preset.clone();
            if (chart == null) {
                cc.addChart(newChart);
            } else {
                // The collection ends up holding only the new chart.
                cc.removeAllCharts();
                cc.addChart(newChart);
            }
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }
}
