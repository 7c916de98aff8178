/*
 * Places a grid of components into a JPanel laid out by a TableLayout. Row and column sizes are
 * taken as given, and the gaps are either fixed at 4 pixels or set by the caller. Both public
 * methods hand off to one private builder.
 */
package com.fr.cell.core.layout;

import info.clearthought.layout.TableLayout;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Builds panels laid out by a TableLayout. Sizes follow the TableLayout codes:
 * -1 fill, -2 preferred, 0..1 a share of the free space, above 1 pixels.
 */
public class TableLayouts {
    private TableLayouts() {
    }

    /**
     * A panel with components[i][j] in row i and column j, and 4 pixel gaps.
     */
    public static JPanel createTableLayoutPane(Component[][] components, double[] rowSize, double[] columnSize) {
        return createTableLayoutPane(components, rowSize, columnSize, 4, 4);
    }

    /**
     * Like createTableLayoutPane, with the same gap between rows and between columns.
     */
    public static JPanel createCommonTableLayoutPane(Component[][] components, double[] rowSize, double[] columnSize, int gap) {
        return createTableLayoutPane(components, rowSize, columnSize, gap, gap);
    }

    // Rows may hold fewer components than there are columns. Null cells and
    // cells beyond the given sizes are left empty.
    private static JPanel createTableLayoutPane(Component[][] components, double[] rowSize, double[] columnSize, int hGap, int vGap) {
        // The TableLayout constructor takes the column sizes first, then the row sizes.
        TableLayout layout = new TableLayout(columnSize, rowSize);
        // The horizontal gap separates columns and the vertical gap separates rows.
        layout.setHGap(hGap);
        layout.setVGap(vGap);
        JPanel panel = new JPanel(layout);
        for (int i = 0; i < components.length && i < rowSize.length; i++) {
            if (components[i] == null) {
                continue;
            }
            for (int j = 0; j < components[i].length && j < columnSize.length; j++) {
                if (components[i][j] != null) {
                    // The constraint names the column, then the row, so components[1][0] goes to
                    // cell "0,1", the first column of the second row.
                    panel.add(components[i][j], j + "," + i);
                }
            }
        }
        return panel;
    }
}
