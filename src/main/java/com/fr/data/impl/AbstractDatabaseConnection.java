/*
 * Gives the database connections a charset pair kept in XML and a connection test; subclasses
 * supply createConnection.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Base of the database connections: the charset names, kept in XML as
 * &lt;DBCharset originalCharsetName=".." newCharsetName=".."/&gt;.
 */
public abstract class AbstractDatabaseConnection implements DatabaseConnection {

    private static final long serialVersionUID = 1L;

    private String originalCharsetName;
    private String newCharsetName;

    public abstract java.sql.Connection createConnection() throws Exception;

    public void testConnection() throws Exception {
        // Opens a connection and closes it at once; any failure to connect propagates as the
        // test's result.
        createConnection().close();
    }

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "DBCharset".equals(reader.getTagName())) {
            originalCharsetName = reader.getAttr("originalCharsetName");
            newCharsetName = reader.getAttr("newCharsetName");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The element is left out when both names are blank, and readXML then leaves both fields
        // unset.
        if (StringUtils.isNotBlank(originalCharsetName) || StringUtils.isNotBlank(newCharsetName)) {
            writer.startTAG("DBCharset").attr("originalCharsetName", originalCharsetName)
                    .attr("newCharsetName", newCharsetName).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; the two charset fields are Strings, which cannot change.
        return super.clone();
    }

    /**
     * Helper of the subclasses' hashCode.
     */
    static int hash(Object[] values) {
        // Combines the element hashes in order, as List.hashCode does, with null elements counting
        // as 0, so arrays with equal elements give equal hashes.
        return java.util.Arrays.asList(values).hashCode();
    }
}
