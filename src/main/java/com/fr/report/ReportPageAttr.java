/*
 * Keeps the four repeat ranges of a page in one eight-slot int array and moves them to and from
 * XML. Each getter and setter pair reaches a fixed slot. readXML and writeXML walk TAGS, so tag i
 * owns slots 2*i and 2*i+1. clone copies the array, so setters on the copy leave the source alone.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The rows and columns repeated on every page: header and footer rows and columns, each a
 * range from/to (0-based, inclusive; -1 for none).
 */
public class ReportPageAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    // header rows, footer rows, header columns, footer columns: from, to
    private int[] ranges = {-1, -1, -1, -1, -1, -1, -1, -1};
    private static final String[] TAGS = {"HR", "FR", "HC", "FC"};

    public int getRepeatHeaderRowFrom() {
        return ranges[0];
    }

    public void setRepeatHeaderRowFrom(int value) {
        ranges[0] = value;
    }

    public int getRepeatHeaderRowTo() {
        return ranges[1];
    }

    public void setRepeatHeaderRowTo(int value) {
        ranges[1] = value;
    }

    public int getRepeatFooterRowFrom() {
        return ranges[2];
    }

    public void setRepeatFooterRowFrom(int value) {
        ranges[2] = value;
    }

    public int getRepeatFooterRowTo() {
        return ranges[3];
    }

    public void setRepeatFooterRowTo(int value) {
        ranges[3] = value;
    }

    public int getRepeatHeaderColumnFrom() {
        return ranges[4];
    }

    public void setRepeatHeaderColumnFrom(int value) {
        ranges[4] = value;
    }

    public int getRepeatHeaderColumnTo() {
        return ranges[5];
    }

    public void setRepeatHeaderColumnTo(int value) {
        ranges[5] = value;
    }

    public int getRepeatFooterColumnFrom() {
        return ranges[6];
    }

    public void setRepeatFooterColumnFrom(int value) {
        ranges[6] = value;
    }

    public int getRepeatFooterColumnTo() {
        return ranges[7];
    }

    public void setRepeatFooterColumnTo(int value) {
        ranges[7] = value;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            for (int i = 0; i < TAGS.length; i++) {
                if (TAGS[i].equals(reader.getTagName())) {
                    // An absent from or to attribute becomes -1 rather than keeping the old value,
                    // and non-numeric text throws NumberFormatException from parseInt. A tag that
                    // is not in TAGS changes nothing.
                    ranges[2 * i] = ReportSettings.parseInt(reader.getAttr("from"), -1);
                    ranges[2 * i + 1] = ReportSettings.parseInt(reader.getAttr("to"), -1);
                }
            }
        }
    }

    /**
     * Writes the ranges that are set, inside the element the caller opened.
     */
    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < TAGS.length; i++) {
            // A pair is written when either end is set. Header rows 0..1 give HR from="0" to="1",
            // while an untouched footer-column pair of -1, -1 writes nothing and reads back as -1
            // by default.
            if (ranges[2 * i] >= 0 || ranges[2 * i + 1] >= 0) {
                writer.startTAG(TAGS[i]).attr("from", ranges[2 * i]).attr("to", ranges[2 * i + 1]).end();
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ReportPageAttr attr = (ReportPageAttr) super.clone();
        // super.clone would share the array with the copy, so the array is copied here.
        attr.ranges = ranges.clone();
        return attr;
    }
}
