/*
 * Keeps the ordered list of columns shared by every way of writing rows to a database, and its XML
 * form. writeXML writes the class name, then the subclass content through writeContentXML, then
 * each column. readXML handles the Column children, and subclasses add their own tags after
 * calling super. clone gives the copy its own list of cloned columns, so changing a copy's column
 * values leaves the original alone.
 */
package com.fr.report.write.config;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dml.DML;
import com.fr.report.io.xml.ReportXMLUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * How the rows of a form are written back to a database: its columns, and the statements it
 * makes of them. Written as &lt;DMLConfig class=..&gt; and made again from that class.
 */
public abstract class DMLConfig implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * Order is kept, and IntelliDMLConfig adds columns to its statements in this order.
     */
    private List columnConfigList = new ArrayList();

    /**
     * The statements that write one row: one statement, or an UPDATE and an INSERT to run when
     * the UPDATE changed no row.
     */
    public abstract DML[] generateDML(Connection connection) throws SQLException;

    public void addColumnConfig(ColumnConfig columnConfig) {
        columnConfigList.add(columnConfig);
    }

    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    public ColumnConfig getColumnConfig(int index) {
        return (ColumnConfig) columnConfigList.get(index);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
            // Boolean.valueOf yields false for a missing or non-"true" attribute, so both flags
            // default to false; the value starts as null.
            final ColumnConfig cc = new ColumnConfig(reader.getAttr("name"), null,
                    Boolean.valueOf(reader.getAttr("isKey")).booleanValue(),
                    Boolean.valueOf(reader.getAttr("skipUnmodified")).booleanValue());
            // Reads the Column element's children; each known child sets the value, so if several
            // appear the last one wins.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (!reader.isChildNode()) {
                        return;
                    }
                    String tag = reader.getTagName();
                    if ("ColumnRow".equals(tag)) {
                        // Integer.parseInt throws NumberFormatException when the column or row
                        // attribute is missing or not a number.
                        cc.setColumnValue(ColumnRow.valueOf(Integer.parseInt(reader.getAttr("column")), Integer.parseInt(reader.getAttr("row"))));
                    } else if ("Parameter".equals(tag)) {
                        cc.setColumnValue(ReportXMLUtils.readParameter(reader));
                    } else if ("O".equals(tag)) {
                        cc.setColumnValue(ReportXMLUtils.readObject(reader));
                    }
                }
            });
            // Added only after its children are read, so the column enters the list with any
            // written value already set.
            addColumnConfig(cc);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The class attribute names the concrete subclass, so the reading side can make that class
        // again.
        writer.startTAG("DMLConfig").attr("class", getClass().getName());
        writeContentXML(writer);
        for (int i = 0; i < getColumnConfigCount(); i++) {
            getColumnConfig(i).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Writes what a kind of config holds besides its columns.
     */
    protected abstract void writeContentXML(XMLPrintWriter writer);

    public Object clone() throws CloneNotSupportedException {
        DMLConfig config = (DMLConfig) super.clone();
        // A new list replaces the one super.clone shares, and each column is cloned into it.
        config.columnConfigList = new ArrayList();
        for (int i = 0; i < getColumnConfigCount(); i++) {
            config.columnConfigList.add(getColumnConfig(i).clone());
        }
        return config;
    }

    public String toString() {
        return columnConfigList.toString();
    }
}
