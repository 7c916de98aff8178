/*
 * Keeps the highlights of a cell in a list, in the order they were added or read; readXML adds one
 * for each Highlight child, writeXML writes them back in that order, and clone copies each one.
 */
package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The highlights of a cell, applied in order.
 */
public class HighlightGroup implements XMLable {

    private static final long serialVersionUID = 1L;

    private List list = new ArrayList();

    public HighlightGroup() {
    }

    /**
     * Copies the array's elements in order; later changes to the array don't reach the group.
     */
    public HighlightGroup(Highlight[] highlights) {
        for (int i = 0; i < highlights.length; i++) {
            list.add(highlights[i]);
        }
    }

    public int size() {
        return list.size();
    }

    public Highlight getHighlight(int index) {
        return (Highlight) list.get(index);
    }

    /**
     * Called for each node: a Highlight child whose read object is not a Highlight is dropped, so
     * size counts only real highlights.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Highlight".equals(reader.getTagName())) {
            Object highlight = ReportXMLUtils.readXMLable(reader);
            if (highlight instanceof Highlight) {
                list.add(highlight);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("HighlightGroup");
        for (int i = 0; i < list.size(); i++) {
            ReportXMLUtils.writeXMLable(writer, getHighlight(i), "Highlight");
        }
        writer.end();
    }

    /**
     * super.clone would share the list, so a fresh list of cloned highlights is built and the copy
     * can change without touching this group.
     */
    public Object clone() throws CloneNotSupportedException {
        HighlightGroup group = (HighlightGroup) super.clone();
        group.list = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            group.list.add(getHighlight(i).clone());
        }
        return group;
    }
}
