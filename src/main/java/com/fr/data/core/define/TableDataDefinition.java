/*
 * Builds ChartData from the rows of a TableData. createChartData walks the rows in order, gives
 * each row a category index, and hands the row to the subclass's addRow, which calls add to sum
 * values into per-series lists. The sums are then laid out as a series-by-category array.
 * columnIndex is the shared case-insensitive column lookup, and the table and category column name
 * are saved with the definition in XML.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.impl.ReportChartData;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Chart data from the rows of a table data: one column gives the categories, in the order they
 * first come; values of the same category and series are added up.
 */
public abstract class TableDataDefinition extends ChartDataDefinition {

    private static final long serialVersionUID = 1862315736151155208L;

    private TableData tableData;
    private String categoryName;

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The data of the table; empty when the table cannot be read.
     */
    public ChartData createChartData() {
        List categories = new ArrayList(), series = new ArrayList();
        List values = new ArrayList();
        if (tableData != null) {
            try {
                int cateColumn = columnIndex(tableData, categoryName);
                for (int row = 0; tableData.hasRow(row); row++) {
                    // Without a category column each row is its own category, named by its 1-based
                    // row number, so rows 0, 1 and 2 give "1", "2" and "3".
                    Object category = cateColumn < 0 ? String.valueOf(row + 1) : tableData.getValueAt(row, cateColumn);
                    // Example: category values East, West, East give categories [East, West] and
                    // indexes 0, 1, 0, so the third row adds to the same sums as the first.
                    int c = categories.indexOf(category);
                    if (c < 0) {
                        categories.add(category);
                        c = categories.size() - 1;
                    }
                    addRow(tableData, row, c, series, values);
                }
            } catch (TableDataException e) {
                // A read failure is logged, and the rows read before it are still returned as
                // chart data.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        Object[][] array = new Object[series.size()][];
        for (int i = 0; i < array.length; i++) {
            List row = (List) values.get(i);
            // Each series row is as long as the category list. Categories the series never reached
            // stay null, because its sums list only grows to the highest index it was given.
            array[i] = new Object[categories.size()];
            for (int j = 0; j < row.size(); j++) {
                array[i][j] = row.get(j);
            }
        }
        return new ReportChartData(categories.toArray(), series.toArray(), array);
    }

    /**
     * Adds the values of the row, of the category at index c, to the series (their names) and
     * values (a list of sums per category for each series).
     */
    protected abstract void addRow(TableData td, int row, int c, List series, List values) throws TableDataException;

    /**
     * Adds the value to the sum of the series at the category, making the series when new.
     */
    protected static void add(Object seriesName, int c, Object value, List series, List values) {
        int s = series.indexOf(seriesName);
        if (s < 0) {
            series.add(seriesName);
            values.add(new ArrayList());
            s = series.size() - 1;
        }
        List sums = (List) values.get(s);
        // Pads the sums list with nulls up to index c, so categories with no value for this series
        // stay null rather than 0.
        while (sums.size() <= c) {
            sums.add(null);
        }
        double v = toDouble(value);
        Object old = sums.get(c);
        // A value that is not a number still creates the sum as 0.0, so a category seen only with
        // such values shows 0 and not null.
        sums.set(c, new Double(old == null ? v : ((Double) old).doubleValue() + v));
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Text is trimmed before parsing, so " 12.5 " gives 12.5; null or unparseable text
            // counts as 0.
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The index of the column of the name (case ignored), -1 when there is none.
     */
    protected static int columnIndex(TableData td, String name) throws TableDataException {
        // Checking name first makes a null name return -1 without reading the table's columns.
        for (int i = 0; name != null && i < td.getColumnCount(); i++) {
            if (name.equalsIgnoreCase(td.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr()) {
            categoryName = reader.getAttr("category");
        } else if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
            tableData = (TableData) ReportXMLUtils.readXMLable(reader);
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        writer.attr("category", categoryName);
        if (tableData != null) {
            ReportXMLUtils.writeXMLable(writer, tableData, "TableData");
        }
    }

    public boolean equals(Object obj) {
        return super.equals(obj) && Equals.equals(((TableDataDefinition) obj).categoryName, categoryName)
                && Equals.equals(((TableDataDefinition) obj).tableData, tableData);
    }

    public Object clone() throws CloneNotSupportedException {
        TableDataDefinition d = (TableDataDefinition) super.clone();
        if (tableData != null) {
            // The table data is cloned too, so the copy does not share it with this definition.
            d.tableData = (TableData) tableData.clone();
        }
        return d;
    }
}
