/*
 * Combo box editor whose choices come from a Dictionary. The dictionary is read from and written
 * to a Dictionary child element after the inherited editor XML, compared in equals and deep-copied
 * in clone.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;

/**
 * A drop-down list whose choices come from a dictionary (the browser asks for them).
 */
public class ComboBox extends WriteAbleRepeatEditor {

    private Dictionary dictionary;

    public ComboBox() {
    }

    public String getXType() {
        return "combo";
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public String[] dependence() {
        // Without a dictionary the combo depends on nothing; otherwise it reports the dictionary's
        // dependence list.
        return dictionary == null ? new String[0] : dictionary.getDependence();
    }

    public void readXML(XMLableReader reader) {
        // The superclass reads first, so inherited attributes and children are still handled; a
        // Dictionary child then replaces the current dictionary.
        super.readXML(reader);
        if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
            dictionary = DataXMLUtils.readXMLDictionary(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        DataXMLUtils.writeXMLDictionary(writer, dictionary);
    }

    public boolean equals(Object obj) {
        return obj instanceof ComboBox && super.equals(obj) && ComparatorUtils.equals(dictionary, ((ComboBox) obj).dictionary);
    }

    public Object clone() throws CloneNotSupportedException {
        ComboBox comboBox = (ComboBox) super.clone();
        if (dictionary != null) {
            // The copied dictionary keeps edits to the clone's choices from reaching the original.
            comboBox.dictionary = (Dictionary) dictionary.clone();
        }
        return comboBox;
    }
}
