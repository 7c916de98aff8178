/*
 * Holds the band layout settings of a sheet as plain fields and saves them as attributes of one
 * WorkSheetAttr element. readXML fills the fields from that element's attributes and mostly keeps
 * a field's current value when its attribute is missing. writeXML always writes every field, so a
 * round trip returns the same values.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How the result of a sheet is laid out in bands side by side: its rows (direction 0) or
 * columns (1), or not at all (2). The rows from startIndex to endIndex (-1: from the first, to
 * the last) are cut into bands of maxCount rows, or into count bands; the 1-based rows listed
 * in indexsToCopy (e.g. "1,2") are repeated in every band.
 */
public class WorkSheetAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * 2 is the no-bands direction, so a fresh object lays nothing out in bands.
     */
    private int direction = 2;
    /**
     * readXML turns a missing attribute into the empty string, never null; setIndexsToCopy stores
     * whatever it is given.
     */
    private String indexsToCopy = "";
    private int startIndex = -1;
    private int endIndex = -1;
    private int maxCount = 0;
    private int count = 0;
    private boolean showBlank = false;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getIndexsToCopy() {
        return indexsToCopy;
    }

    public void setIndexsToCopy(String indexsToCopy) {
        this.indexsToCopy = indexsToCopy;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowBlank() {
        return showBlank;
    }

    public void setShowBlank(boolean showBlank) {
        this.showBlank = showBlank;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            direction = ReportSettings.parseInt(reader.getAttr("direction"), direction);
            // A missing attribute empties the field rather than keeping the old text.
            indexsToCopy = reader.getAttr("indexsToCopy") == null ? "" : reader.getAttr("indexsToCopy");
            // The XML names are start and end, not the field names. A missing attribute keeps the
            // current value, and non-numeric text throws NumberFormatException.
            startIndex = ReportSettings.parseInt(reader.getAttr("start"), startIndex);
            endIndex = ReportSettings.parseInt(reader.getAttr("end"), endIndex);
            maxCount = ReportSettings.parseInt(reader.getAttr("maxCount"), maxCount);
            count = ReportSettings.parseInt(reader.getAttr("count"), count);
            // Boolean.valueOf yields false for a missing attribute, so showBlank is reset rather
            // than kept.
            showBlank = Boolean.valueOf(reader.getAttr("showBlank")).booleanValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("WorkSheetAttr").attr("direction", direction).attr("indexsToCopy", indexsToCopy)
                .attr("start", startIndex).attr("end", endIndex).attr("maxCount", maxCount).attr("count", count)
                .attr("showBlank", showBlank).end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is a full copy here: the fields are primitives and one immutable String.
        return super.clone();
    }
}
