/*
 * Gives TableDataDefinition one series per listed value column. For each row, addRow adds the
 * row's value from every listed column to the series named after that column, under the row's
 * category. The names are saved as one Value child element each and read back in the same order.
 */
package com.fr.data.core.define;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;

import java.util.Arrays;
import java.util.List;

/**
 * Chart data from several value columns, each a series named by its column.
 */
public class MoreNameCDDefinition extends TableDataDefinition {

    private static final long serialVersionUID = -4466236093880306357L;

    private String[] valueNames = new String[0];

    public MoreNameCDDefinition() {
    }

    public String[] getValueNames() {
        return valueNames;
    }

    public void setValueNames(String[] valueNames) {
        // Kept non-null so that addRow, writeContent and equals can loop over it without checks.
        this.valueNames = valueNames == null ? new String[0] : valueNames;
    }

    protected void addRow(TableData td, int row, int c, List series, List values) throws TableDataException {
        for (int i = 0; i < valueNames.length; i++) {
            int column = columnIndex(td, valueNames[i]);
            // A name with no matching column is skipped, so it adds no series at all.
            if (column >= 0) {
                add(valueNames[i], c, td.getValueAt(row, column), series, values);
            }
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Value".equals(reader.getTagName())) {
            // Each Value element grows the array by one at the end and keeps the names already
            // held, so reading into a filled instance appends to them.
            String[] names = new String[valueNames.length + 1];
            System.arraycopy(valueNames, 0, names, 0, valueNames.length);
            names[valueNames.length] = reader.getAttr("name");
            valueNames = names;
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        super.writeContent(writer);
        for (int i = 0; i < valueNames.length; i++) {
            writer.startTAG("Value").attr("name", valueNames[i]).end();
        }
    }

    public boolean equals(Object obj) {
        // The cast is safe to make because super.equals has already required the same runtime
        // class; names are compared in order.
        return super.equals(obj) && Arrays.equals(((MoreNameCDDefinition) obj).valueNames, valueNames);
    }
}
