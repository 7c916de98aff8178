/*
 * populate copies the three area strings and the series orientation into the fields. update builds
 * a fresh ReportDataDefinition from them. Both update and invalidateMessage read the fields
 * through area(), so the check sees exactly what would be stored.
 */
package com.fr.design.chart;

import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.data.core.define.ReportDataDefinition;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

/**
 * Binds a chart to cells of the report: the area of the values (cell references such as
 * "B2:C5"), and optionally the areas of the category and series names; the series by row or by
 * column.
 */
public class ReportDataDefinitionPane extends JPanel {

    private JTextField valueField = new JTextField(20);
    private JTextField categoryField = new JTextField(20);
    private JTextField seriesField = new JTextField(20);
    /**
     * Series by column is the default choice.
     */
    private JRadioButton byColumnRB = new JRadioButton(Inter.getLocText("ChartF-Series_In_Column"), true);
    private JRadioButton byRowRB = new JRadioButton(Inter.getLocText("ChartF-Series_In_Row"));

    public ReportDataDefinitionPane() {
        setLayout(LayoutFactory.createBorderLayout());
        ButtonGroup group = new ButtonGroup();
        group.add(byColumnRB);
        group.add(byRowRB);
        JPanel posPane = new JPanel(new GridLayout(1, 2));
        posPane.add(byColumnRB);
        posPane.add(byRowRB);
        double p = -2, f = -1;
        add(TableLayouts.createTableLayoutPane(new Component[][]{
                {new JLabel(Inter.getLocText("ChartF-Series_Value") + ":"), valueField},
                {new JLabel(Inter.getLocText("ChartF-Category") + ":"), categoryField},
                {new JLabel(Inter.getLocText("ChartF-Series_Name") + ":"), seriesField},
                {null, posPane}},
                new double[]{p, p, p, p}, new double[]{p, f}), BorderLayout.NORTH);
    }

    public void populate(ReportDataDefinition definition) {
        valueField.setText(text(definition.getSeriesValueString()));
        categoryField.setText(text(definition.getCategoryNameString()));
        seriesField.setText(text(definition.getSeriesNameString()));
        (definition.getSeriesPos() == 1 ? byRowRB : byColumnRB).setSelected(true);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String area(JTextField field) {
        String s = field.getText().trim();
        // Trims the text, turns blank into null and upper-cases the rest, so " b2:c5 " becomes
        // "B2:C5".
        return s.length() == 0 ? null : s.toUpperCase();
    }

    public ReportDataDefinition update() {
        ReportDataDefinition definition = new ReportDataDefinition();
        // Always set, because the pane offers no other mode.
        definition.setBaseOnDataValueArea(true);
        definition.setSeriesValueString(area(valueField));
        definition.setCategoryNameString(area(categoryField));
        definition.setSeriesNameString(area(seriesField));
        definition.setSeriesPos(byRowRB.isSelected() ? 1 : 0);
        return definition;
    }

    /**
     * Without a value area there is nothing to draw.
     */
    public String invalidateMessage() {
        // A field holding only spaces counts as empty here too, because area trims it.
        return area(valueField) == null ? Inter.getLocText("ChartF-Series_Value") + "?" : null;
    }
}
