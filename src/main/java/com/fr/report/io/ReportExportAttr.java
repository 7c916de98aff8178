/*
 * Holds a report's optional Excel export settings and carries them through the template XML.
 * readXML picks up an Excel child element, writeXML writes a ReportExportAttr element with the
 * settings inside, and clone copies them deeply.
 */
package com.fr.report.io;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a report is exported.
 */
public class ReportExportAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    private ExcelExportAttr excelExportAttr;

    public ExcelExportAttr getExcelExportAttr() {
        return excelExportAttr;
    }

    public void setExcelExportAttr(ExcelExportAttr excelExportAttr) {
        this.excelExportAttr = excelExportAttr;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Excel".equals(reader.getTagName())) {
            // Children other than Excel are ignored.
            excelExportAttr = (ExcelExportAttr) reader.readXMLObject(new ExcelExportAttr());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ReportExportAttr");
        // With no settings the element is written empty.
        if (excelExportAttr != null) {
            excelExportAttr.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ReportExportAttr attr = (ReportExportAttr) super.clone();
        if (excelExportAttr != null) {
            // The settings are cloned too, so changing a copy never changes the original's
            // settings.
            attr.excelExportAttr = (ExcelExportAttr) excelExportAttr.clone();
        }
        return attr;
    }
}
