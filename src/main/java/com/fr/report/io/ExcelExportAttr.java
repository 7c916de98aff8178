/*
 * Keeps a report's Excel export settings and moves them to and from one XML element named Excel.
 * The two flags are written as attributes, and the password goes through
 * ReportXMLUtils.passwordString on write and unPasswordString on read.
 */
package com.fr.report.io;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * How a report is exported to Excel: whether hidden rows and columns go too, and the
 * password of the workbook.
 */
public class ExcelExportAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    private boolean exportHidedRow = false;
    private boolean exportHidedColumn = false;
    private String password;

    public boolean isExportHidedRow() {
        return exportHidedRow;
    }

    public void setExportHidedRow(boolean exportHidedRow) {
        this.exportHidedRow = exportHidedRow;
    }

    public boolean isExportHidedColumn() {
        return exportHidedColumn;
    }

    public void setExportHidedColumn(boolean exportHidedColumn) {
        this.exportHidedColumn = exportHidedColumn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void readXML(XMLableReader reader) {
        // Only the attribute pass sets fields; calls for child elements or text change nothing. If
        // getAttr returns null for an absent flag, Boolean.valueOf gives false, as it does for any
        // text other than "true" in any case.
        if (reader.isAttr()) {
            exportHidedRow = Boolean.valueOf(reader.getAttr("hidedRow")).booleanValue();
            exportHidedColumn = Boolean.valueOf(reader.getAttr("hidedColumn")).booleanValue();
            password = ReportXMLUtils.unPasswordString(reader.getAttr("password"));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Excel").attr("hidedRow", exportHidedRow).attr("hidedColumn", exportHidedColumn)
                .attr("password", ReportXMLUtils.passwordString(password)).end();
    }

    /**
     * The copy shares the password string and copies both flags.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
