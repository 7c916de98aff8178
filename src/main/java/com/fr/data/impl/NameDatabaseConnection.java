/*
 * Refers to a database connection by name. It forwards connection creation and charset questions
 * to whatever DatabaseConnection the DatasourceManager holds under that name at the time of each
 * call. Only the name is kept and written to XML, and two references are equal when their names
 * are.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The database connection that the DatasourceManager keeps under a name, looked up when used.
 */
public class NameDatabaseConnection extends AbstractDatabaseConnection {

    private static final long serialVersionUID = 1L;

    private String name;

    public NameDatabaseConnection() {
    }

    public NameDatabaseConnection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The named connection, null when there is no database connection of that name.
     */
    private DatabaseConnection named() {
        // Looked up on each call, so a connection re-registered under the name is used at once;
        // anything that is not a DatabaseConnection counts as missing.
        Connection c = FRContext.getDatasourceManager().getConnection(name);
        return c instanceof DatabaseConnection ? (DatabaseConnection) c : null;
    }

    public java.sql.Connection createConnection() throws Exception {
        if (named() == null) {
            throw new Exception("No such database connection with name \"" + name + "\".");
        }
        return named().createConnection();
    }

    public String getOriginalCharsetName() {
        // With no such connection the charsets are null, rather than an error as in
        // createConnection.
        return named() == null ? null : named().getOriginalCharsetName();
    }

    public String getNewCharsetName() {
        return named() == null ? null : named().getNewCharsetName();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "DatabaseName".equals(reader.getTagName())) {
            name = reader.getElementValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseName").textNode(name).end();
    }

    public boolean equals(Object obj) {
        return obj instanceof NameDatabaseConnection && ComparatorUtils.equals(name, ((NameDatabaseConnection) obj).name);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
