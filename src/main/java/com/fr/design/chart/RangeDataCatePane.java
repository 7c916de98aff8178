/*
 * Edits the category of a SeriesListDefinition as one line of text. A null category shows as an
 * empty field, and an empty or blank field is stored as null.
 */
package com.fr.design.chart;

import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.data.core.define.SeriesListDefinition;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/**
 * The categories of a range chart: a formula ("=...") or values separated by commas.
 */
public class RangeDataCatePane extends JPanel {

    private JTextField categoryField = new JTextField(30);

    public RangeDataCatePane() {
        setLayout(LayoutFactory.createBorderLayout());
        JPanel pane = new JPanel();
        pane.add(new JLabel(Inter.getLocText("ChartF-Category") + ":"));
        pane.add(categoryField);
        add(pane, BorderLayout.NORTH);
    }

    public void populate(SeriesListDefinition definition) {
        Object category = definition.getCategory();
        // Any non-null category is shown through toString.
        categoryField.setText(category == null ? "" : category.toString());
    }

    public void update(SeriesListDefinition definition) {
        // Surrounding spaces are dropped, so "  =A1 " is stored as "=A1".
        String text = categoryField.getText().trim();
        definition.setCategory(text.length() == 0 ? null : text);
    }
}
