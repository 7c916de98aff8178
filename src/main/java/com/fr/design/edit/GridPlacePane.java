/*
 * Swing pane for editing a cell position as a column number and a row number, starting at 1 and 1.
 * The two number editors sit in a two-row label and editor table inside a titled border. populate
 * writes both values into the editors, and update reads them back.
 */
package com.fr.design.edit;

import com.fr.base.Inter;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.design.gui.core.componenteditor.NumberEditor;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GridPlacePane extends BasicPane {
    private NumberEditor horizontal;
    private NumberEditor vertical;


    public GridPlacePane() {
        initComponents();
    }

    public void initComponents() {
        this.setLayout(new BorderLayout());
        JPanel pointPane = new JPanel(new BorderLayout());
        horizontal = new NumberEditor();
        vertical = new NumberEditor();
        horizontal.setValue(new Integer(1));
        vertical.setValue(new Integer(1));
        Component[][] components = new Component[][]{
                {new JLabel(" " + Inter.getLocText("Column_Cell") + ":"), horizontal},
                {new JLabel(" " + Inter.getLocText("Row_Cell") + ":"), vertical}
        };

        // TableLayouts takes negative sizes as size modes rather than pixels. The label column
        // keeps its preferred width, the editor column takes the remaining width, and both rows
        // keep their preferred height.
        double p = -2.0;  // preferred
        double f = -1.0;  // fill
        double[] column = {p, f};
        double[] row = {p, p};

        JPanel center = TableLayouts.createTableLayoutPane(components, row, column);

        pointPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Cell_Point")));
        pointPane.add(center, BorderLayout.CENTER);

        this.add(pointPane, BorderLayout.CENTER);
        // An empty panel fills the south slot below the position box.
        this.add(new JPanel(new BorderLayout()), BorderLayout.SOUTH);
    }

    public void populate(int col, int row) {

        horizontal.setValue(col);
        vertical.setValue(row);
    }

    /**
     * Order is fixed as column first and then row, matching populate's arguments. Each element is
     * whatever object the editor currently holds.
     */
    public Object[] update() {
        return new Object[]{horizontal.getValue(), vertical.getValue()};
    }


}
