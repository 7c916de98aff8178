/*
 * Gives TableDataDefinition one value column, split into series by a second column. Each row's
 * value is added under the series named by that row's series-column value and under the row's
 * category. The two column names are written as attributes before the inherited category attribute
 * and table element.
 */
package com.fr.data.core.define;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.data.TableData;
import com.fr.data.TableDataException;

import java.util.List;

/**
 * Chart data from one value column: the series column names the series of each row (without
 * it, the value column is the only series).
 */
public class OneValueCDDefinition extends TableDataDefinition {

    private static final long serialVersionUID = 5510102389467296001L;

    private String seriesName;
    private String valueName;

    public OneValueCDDefinition() {
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    protected void addRow(TableData td, int row, int c, List series, List values) throws TableDataException {
        // Both lookups ignore case and give -1 for a null or unknown name.
        int seriesColumn = columnIndex(td, seriesName), valueColumn = columnIndex(td, valueName);
        if (valueColumn >= 0) {
            // Example: with series column Region and value column Amount, a row East/5 adds 5 to
            // series "East". With no Region column, every row adds to one series named after the
            // value column, here "Amount". Without a value column the row adds nothing.
            add(seriesColumn < 0 ? valueName : td.getValueAt(row, seriesColumn), c, td.getValueAt(row, valueColumn), series, values);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr()) {
            // Both fields are assigned on every attribute event, replacing any earlier values.
            seriesName = reader.getAttr("series");
            valueName = reader.getAttr("value");
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        writer.attr("series", seriesName).attr("value", valueName);
        super.writeContent(writer);
    }

    public boolean equals(Object obj) {
        return super.equals(obj) && Equals.equals(((OneValueCDDefinition) obj).seriesName, seriesName)
                && Equals.equals(((OneValueCDDefinition) obj).valueName, valueName);
    }
}
