/*
 * Maps keys to display values through two parallel arrays, where a missing value means the key is
 * shown as itself. Lookups scan the keys in order, and entrys lists every pair as an MV. The XML
 * holds one Dict element per key, and reading appends each pair to both arrays. The calculator
 * argument plays no part here.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.core.DataUtils;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A dictionary of given keys and the values shown for them, in XML as
 * &lt;Dict key="1:I" value="One"/&gt; (typed as DataUtils.writeDictObject writes them).
 */
public class CustomDictionary extends AbstractDict {

    private static final long serialVersionUID = 1L;

    /**
     * Never null; values may be shorter than keys, and valueAt only indexes it below its length.
     */
    private Object[] keys = new Object[0];
    private Object[] values = new Object[0];

    public CustomDictionary() {
    }

    /**
     * The key at an index is shown as the value at that index, or as itself when there is none.
     */
    public CustomDictionary(Object[] keys, Object[] values) {
        // The given arrays are kept, not copied, so later changes to them show in this dictionary.
        this.keys = keys == null ? new Object[0] : keys;
        this.values = values == null ? new Object[0] : values;
    }

    private Object valueAt(int i) {
        // Example: keys {1, 2} and values {"One"} give "One" for index 0 and the key 2 for index
        // 1.
        return i < values.length ? values[i] : keys[i];
    }

    public Iterator entrys(Calculator calculator) {
        List list = new ArrayList(keys.length);
        for (int i = 0; i < keys.length; i++) {
            list.add(new MV(keys[i], valueAt(i)));
        }
        return list.iterator();
    }

    /**
     * The value of the first equal key; null when no key is equal.
     */
    public Object get(Object key, Calculator calculator) {
        for (int i = 0; i < keys.length; i++) {
            // With duplicate keys only the first one's value is ever returned.
            if (ComparatorUtils.equals(keys[i], key)) {
                return valueAt(i);
            }
        }
        return null;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Dict".equals(reader.getTagName())) {
            // Each Dict element appends one pair, copying both arrays. A file written by writeXML
            // always has a value per key, because valueAt fills the gaps with the keys.
            List k = new ArrayList(java.util.Arrays.asList(keys));
            List v = new ArrayList(java.util.Arrays.asList(values));
            k.add(DataUtils.readDictObject(reader.getAttr("key")));
            v.add(DataUtils.readDictObject(reader.getAttr("value")));
            keys = k.toArray();
            values = v.toArray();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < keys.length; i++) {
            writer.startTAG("Dict").attr("key", DataUtils.writeDictObject(keys[i]))
                    .attr("value", DataUtils.writeDictObject(valueAt(i))).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        CustomDictionary d = (CustomDictionary) super.clone();
        // New arrays, so the two dictionaries hold no common array; the key and value objects
        // themselves are shared.
        d.keys = keys.clone();
        d.values = values.clone();
        return d;
    }
}
