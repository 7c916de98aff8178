/*
 * Holds a cell's display switches and its size-adjust mode, and reads and writes them as the
 * attributes of one CellGUIAttr tag. The setters accept any value, and every field is a primitive,
 * so the inherited shallow clone gives a fully independent copy.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell shows: whether its content is shown in preview and printed, and how its size
 * follows the content (0 not, 1 row height, 2 column width, 3 as the sheet's settings say).
 */
public class CellGUIAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    private boolean previewContent = true;
    private boolean printContent = true;
    private int adjustMode = 3;

    public boolean isPreviewContent() {
        return previewContent;
    }

    public void setPreviewContent(boolean previewContent) {
        this.previewContent = previewContent;
    }

    public boolean isPrintContent() {
        return printContent;
    }

    public void setPrintContent(boolean printContent) {
        this.printContent = printContent;
    }

    public int getAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(int adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Only the literal "false" clears a flag. A missing attribute (null) or any other text
            // leaves the flag true, so a file without these attributes reads as shown and printed.
            previewContent = !"false".equals(reader.getAttr("previewContent"));
            printContent = !"false".equals(reader.getAttr("printContent"));
            // A missing adjustMode keeps the current value, which is 3 by default; a non-numeric
            // value makes parseInt throw NumberFormatException.
            if (reader.getAttr("adjustMode") != null) {
                adjustMode = Integer.parseInt(reader.getAttr("adjustMode"));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CellGUIAttr").attr("previewContent", previewContent).attr("printContent", printContent)
                .attr("adjustMode", adjustMode).end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
