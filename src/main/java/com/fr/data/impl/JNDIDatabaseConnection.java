/*
 * Gets JDBC connections from a DataSource found by JNDI name, using an InitialContext built from
 * the stored environment table. The name and each environment entry are written as separate XML
 * elements. On reading, each call handles one element and adds entries to the table. Equality
 * covers the name, the environment and both charset names.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * A database whose DataSource is looked up by JNDI name, in a context made from the
 * environment table (factory, provider URL...).
 */
public class JNDIDatabaseConnection extends AbstractDatabaseConnection {

    private static final long serialVersionUID = 1L;

    private String jndiName;
    /**
     * Passed as the InitialContext environment. The setter keeps the given table itself and turns
     * null into an empty one.
     */
    private Hashtable contextHashtable = new Hashtable();

    public JNDIDatabaseConnection() {
    }

    public String getJNDIName() {
        return jndiName;
    }

    public void setJNDIName(String jndiName) {
        this.jndiName = jndiName;
    }

    public Hashtable getContextHashtable() {
        return contextHashtable;
    }

    public void setContextHashtable(Hashtable contextHashtable) {
        this.contextHashtable = contextHashtable == null ? new Hashtable() : contextHashtable;
    }

    public java.sql.Connection createConnection() throws Exception {
        InitialContext context = new InitialContext(contextHashtable);
        try {
            // A bound object that is not a DataSource fails the cast. The connection comes back
            // open, for the caller to close.
            return ((DataSource) context.lookup(jndiName)).getConnection();
        } finally {
            // The context is closed on every path, whether the lookup failed or not.
            context.close();
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("JNDIDatabaseAttr".equals(reader.getTagName())) {
                jndiName = reader.getAttr("jndiName");
            } else if ("JNDIContext".equals(reader.getTagName()) && reader.getAttr("key") != null) {
                // Hashtable takes no null keys or values, so an entry without a key is skipped and
                // a missing value is stored as "".
                contextHashtable.put(reader.getAttr("key"), reader.getAttr("value") == null ? "" : reader.getAttr("value"));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("JNDIDatabaseAttr").attr("jndiName", jndiName).end();
        for (Iterator it = contextHashtable.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // Keys and values are written as text, so after a read every entry is a String.
            writer.startTAG("JNDIContext").attr("key", String.valueOf(e.getKey())).attr("value", String.valueOf(e.getValue())).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        JNDIDatabaseConnection c = (JNDIDatabaseConnection) super.clone();
        // The table is copied, so entries added to the copy's environment do not reach this one.
        c.contextHashtable = (Hashtable) contextHashtable.clone();
        return c;
    }

    public boolean equals(Object obj) {
        return obj instanceof JNDIDatabaseConnection && ComparatorUtils.equals(jndiName, ((JNDIDatabaseConnection) obj).jndiName)
                && contextHashtable.equals(((JNDIDatabaseConnection) obj).contextHashtable)
                && ComparatorUtils.equals(getOriginalCharsetName(), ((JNDIDatabaseConnection) obj).getOriginalCharsetName())
                && ComparatorUtils.equals(getNewCharsetName(), ((JNDIDatabaseConnection) obj).getNewCharsetName());
    }

    public int hashCode() {
        return hash(new Object[]{jndiName, contextHashtable});
    }
}
