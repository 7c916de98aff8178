/*
 * Builds a read-only table from a chart's ChartData. Column 0 holds the series labels, and each
 * further column is one category, headed by its label. setChart rebuilds the whole model each
 * time, and a missing chart, plot or data leaves the table empty.
 */
package com.fr.design.chart;

import com.fr.chart.Chart;
import com.fr.data.ChartData;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;

/**
 * The data a chart shows, a row a series and a column a category.
 */
public class TableDataDemoPane extends JPanel {

    /**
     * No cell is editable, because the table only shows values.
     */
    private DefaultTableModel model = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public TableDataDemoPane(Chart chart) {
        setLayout(new BorderLayout());
        JTable table = new JTable(model);
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls sideways
        // when there are many categories.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setChart(chart);
    }

    public void setChart(Chart chart) {
        ChartData data = chart == null || chart.getPlot() == null ? null : chart.getPlot().getChartData();
        if (data == null) {
            model.setDataVector(new Object[0][], new Object[0]);
            return;
        }
        // One extra column holds the series labels. For example, 3 categories give 4 columns: an
        // empty header, then the three category labels.
        Object[] columns = new Object[data.getCategoryLabelCount() + 1];
        columns[0] = "";
        for (int c = 1; c < columns.length; c++) {
            columns[c] = data.getCategoryLabel(c - 1);
        }
        Object[][] rows = new Object[data.getSeriesCount()][columns.length];
        for (int s = 0; s < rows.length; s++) {
            rows[s][0] = data.getSeriesLabel(s);
            for (int c = 1; c < columns.length; c++) {
                // Table column c shows data category c - 1, because column 0 is taken by the
                // series label.
                rows[s][c] = data.getValueAt(s, c - 1);
            }
        }
        model.setDataVector(rows, columns);
    }
}
