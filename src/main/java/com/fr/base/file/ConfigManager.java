package com.fr.base.file;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportWebAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server's configuration, kept in config.xml: the global parameters, which every template
 * has, the servlet's name and the server's web attributes (among them its mail settings).
 */
public class ConfigManager extends XMLFileManager {

    private List globalParameters = new ArrayList();
    private String servletMapping = "ReportServer";
    private ReportWebAttr reportWebAttr;

    public Parameter[] getGlobal_Parameters() {
        return (Parameter[]) globalParameters.toArray(new Parameter[globalParameters.size()]);
    }

    public void setGlobal_Parameters(Parameter[] parameters) {
        globalParameters = new ArrayList(Arrays.asList(parameters));
    }

    public String getServletMapping() {
        return servletMapping;
    }

    public void setServletMapping(String servletMapping) {
        this.servletMapping = servletMapping;
    }

    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Parameters".equals(reader.getTagName())) {
                setGlobal_Parameters(ReportXMLUtils.readParameters(reader));
            } else if ("ServletMapping".equals(reader.getTagName()) && reader.getElementValue() != null) {
                servletMapping = reader.getElementValue();
            } else if ("ReportWebAttr".equals(reader.getTagName())) {
                reportWebAttr = (ReportWebAttr) reader.readXMLObject(new ReportWebAttr());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ReportServerParameter");
        writer.startTAG("ServletMapping").textNode(servletMapping).end();
        ReportXMLUtils.writeParameters(writer, getGlobal_Parameters());
        if (reportWebAttr != null) {
            writer.startTAG("ReportWebAttr");
            reportWebAttr.writeXML(writer);
            writer.end();
        }
        writer.end();
    }
}
