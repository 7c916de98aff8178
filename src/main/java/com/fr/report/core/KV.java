/*
 * Holds a key and its value, reads and writes them as XML, and compares and copies them. The
 * reader calls readXML once per event: the attribute event gives the key and a child element gives
 * the value. writeXML writes the key attribute before the value element, so a written pair reads
 * back in the same order.
 */
package com.fr.report.core;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * A key and its value, e.g. a parameter passed to a sub-report (the value may be a Formula).
 */
public class KV implements XMLable {

    private static final long serialVersionUID = 1L;

    private String key;
    private Object value;

    public KV() {
    }

    public KV(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            key = reader.getAttr("key");
        } else if (reader.isChildNode() && "O".equals(reader.getTagName())) {
            value = ReportXMLUtils.readObject(reader);
        }
    }

    /**
     * Writes the key and value inside the element the caller opened.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("key", key);
        ReportXMLUtils.writeObject(writer, value);
    }

    public boolean equals(Object obj) {
        return obj instanceof KV && ComparatorUtils.equals(key, ((KV) obj).key) && ComparatorUtils.equals(value, ((KV) obj).value);
    }

    /**
     * Hashes by the key alone, so pairs that are equal always share a hash; pairs with the same
     * key and different values only collide.
     */
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    /**
     * The copy shares the value unless the value is XMLable, in which case the copy gets its own
     * clone of it.
     */
    public Object clone() throws CloneNotSupportedException {
        KV kv = (KV) super.clone();
        if (value instanceof XMLable) {
            kv.value = ((XMLable) value).clone();
        }
        return kv;
    }
}
