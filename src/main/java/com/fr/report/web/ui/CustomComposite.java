/*
 * A composite widget that holds its report directly. The report is persisted as a Report child tag
 * and read back into a new WorkSheet. clone gives the copy its own report, and equals adds the
 * report to the superclass comparison.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

public class CustomComposite extends Composite {
    protected Report report;

    public CustomComposite() {

    }

    @Override
    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public void readXML(XMLableReader reader){
        super.readXML(reader);
        if(reader.isChildNode()){
            if(reader.getTagName().equals("Report")){
                // Any Report tag is read into a WorkSheet, whatever kind of report was written.
                com.fr.report.Report report = new WorkSheet();
                report.readXML(reader);
                setReport(report);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer){
        super.writeXML(writer);

        // A null report writes no tag, so reading back leaves the report null.
        if (report != null) {
            writer.startTAG("Report");
            report.writeXML(writer);
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        CustomComposite cc = (CustomComposite)super.clone();
        // The report is cloned so that the copy and the original do not share one mutable report.
        if (report != null) {
            cc.report = (com.fr.report.Report) report.clone();
        }

        return cc;
    }

    public boolean equals(Object o) {
        if(o == null ||!(o instanceof CustomComposite)){
            return false;
        }

        CustomComposite cc = (CustomComposite)o;
        return super.equals(o) &&
                ComparatorUtils.equals(this.report,cc.report);
    }

}
