/*
 * Holds a cell's named JavaScript actions in an ordered list. readXML is called for each child
 * node and appends every NameJavaScript child in document order; writeXML wraps all of them in one
 * NameJavaScriptGroup tag, each writing itself, so the order is kept through a round trip.
 */
package com.fr.report.js;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The named hyperlinks (JavaScript actions) of a cell, a float element or a chart.
 */
public class NameJavaScriptGroup implements XMLable {

    private static final long serialVersionUID = 1L;

    private List list = new ArrayList();

    public NameJavaScriptGroup() {
    }

    /**
     * The array's elements are copied into the list; a null array throws NullPointerException.
     */
    public NameJavaScriptGroup(NameJavaScript[] nameJavaScripts) {
        for (int i = 0; i < nameJavaScripts.length; i++) {
            list.add(nameJavaScripts[i]);
        }
    }

    public int size() {
        return list.size();
    }

    public NameJavaScript getNameHyperlink(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException from the list.
        return (NameJavaScript) list.get(index);
    }

    public void addNameHyperlink(NameJavaScript nameJavaScript) {
        list.add(nameJavaScript);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "NameJavaScript".equals(reader.getTagName())) {
            // A fresh NameJavaScript is filled by the reader and appended; other child tags are
            // ignored.
            list.add(reader.readXMLObject(new NameJavaScript()));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("NameJavaScriptGroup");
        for (int i = 0; i < list.size(); i++) {
            getNameHyperlink(i).writeXML(writer);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // List.equals compares in order, so the same actions in a different order are not equal.
        return obj instanceof NameJavaScriptGroup && list.equals(((NameJavaScriptGroup) obj).list);
    }

    public Object clone() throws CloneNotSupportedException {
        NameJavaScriptGroup group = (NameJavaScriptGroup) super.clone();
        // A new list of cloned entries, so the copy shares no NameJavaScript with the original.
        group.list = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            group.list.add(getNameHyperlink(i).clone());
        }
        return group;
    }
}
