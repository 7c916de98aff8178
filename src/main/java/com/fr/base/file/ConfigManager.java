/*
 * Holds the server settings in fields with defaults (servlet ReportServer, charset UTF-8, gzip
 * off, language 0, a 30-minute session timeout) and maps them to and from XML. readXML takes the
 * child nodes and fills the fields tag by tag. writeXML emits ServletMapping, one ServerAttr
 * element that carries the basic settings as attributes, the parameters, and ReportWebAttr when it
 * is set, all inside ReportServerParameter. Other code reads or changes values through the getters
 * and setters before they are written back.
 */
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
 * has, the servlet's name, the server's web attributes (among them its mail settings), and its
 * basic settings: the charset of requests, gzip, the language, flash printing and the install
 * paths of the flash and PDF print plug-ins, and the minutes after which an idle session ends.
 */
public class ConfigManager extends XMLFileManager {

    /**
     * A list of Parameter; getGlobal_Parameters copies it into a new array, so changing that array
     * leaves the list as it is.
     */
    private List globalParameters = new ArrayList();
    private String servletMapping = "ReportServer";
    /**
     * Null until it is set or read from a ReportWebAttr element; writeXML leaves the element out
     * while it is null.
     */
    private ReportWebAttr reportWebAttr;
    private String serverCharset = "UTF-8";
    private boolean supportGzip = false;
    private int serverLanguage = 0;
    private boolean popupFlashPrintSetting = false;
    private String flashInstallPath;
    private String pdfInstallPath;
    private int sessionTimeout = 30;

    public Parameter[] getGlobal_Parameters() {
        return (Parameter[]) globalParameters.toArray(new Parameter[globalParameters.size()]);
    }

    public void setGlobal_Parameters(Parameter[] parameters) {
        // The array goes into a new ArrayList, so later changes to the caller's array do not reach
        // the stored list.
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

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset = serverCharset;
    }

    public boolean isSupportGzip() {
        return supportGzip;
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip = supportGzip;
    }

    /**
     * 0 the default, 1 simplified Chinese, 2 English, 3 Japanese, 4 traditional Chinese.
     */
    public int getServerLanguage() {
        return serverLanguage;
    }

    public void setServerLanguage(int serverLanguage) {
        this.serverLanguage = serverLanguage;
    }

    public boolean isPopupFlashPrintSetting() {
        return popupFlashPrintSetting;
    }

    public void setPopupFlashPrintSetting(boolean popupFlashPrintSetting) {
        this.popupFlashPrintSetting = popupFlashPrintSetting;
    }

    public String getFlashInstallPath() {
        return flashInstallPath;
    }

    public void setFlashInstallPath(String flashInstallPath) {
        this.flashInstallPath = flashInstallPath;
    }

    public String getPdfInstallPath() {
        return pdfInstallPath;
    }

    public void setPdfInstallPath(String pdfInstallPath) {
        this.pdfInstallPath = pdfInstallPath;
    }

    /**
     * The minutes after which the server ends a report session nobody asked for.
     */
    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("ServerAttr".equals(reader.getTagName())) {
                // A missing charset keeps the current value, UTF-8 unless it was changed.
                serverCharset = reader.getAttr("charset") == null ? serverCharset : reader.getAttr("charset");
                // Boolean.valueOf gives true only for the text true, in any case, so a missing
                // gzip attribute turns gzip off even if it was on.
                supportGzip = Boolean.valueOf(reader.getAttr("gzip")).booleanValue();
                // A missing language resets the value to 0, while charset and sessionTimeout keep
                // their current values; a non-numeric value throws NumberFormatException.
                serverLanguage = reader.getAttr("language") == null ? 0 : Integer.parseInt(reader.getAttr("language"));
                popupFlashPrintSetting = Boolean.valueOf(reader.getAttr("popupFlashPrint")).booleanValue();
                // Both install paths are replaced outright, so a missing attribute sets them to
                // null.
                flashInstallPath = reader.getAttr("flashInstallPath");
                pdfInstallPath = reader.getAttr("pdfInstallPath");
                // A missing sessionTimeout keeps the current minutes, 30 unless changed; an
                // attribute of 45 gives 45.
                sessionTimeout = reader.getAttr("sessionTimeout") == null ? sessionTimeout : Integer.parseInt(reader.getAttr("sessionTimeout"));
            } else if ("Parameters".equals(reader.getTagName())) {
                // Goes through the setter, so the parsed array becomes a new list that replaces
                // all the earlier global parameters.
                setGlobal_Parameters(ReportXMLUtils.readParameters(reader));
            } else if ("ServletMapping".equals(reader.getTagName()) && reader.getElementValue() != null) {
                // Reached only when the element has a value, so an empty ServletMapping keeps the
                // current name.
                servletMapping = reader.getElementValue();
            } else if ("ReportWebAttr".equals(reader.getTagName())) {
                // A new ReportWebAttr is filled by the reader and replaces any earlier one.
                reportWebAttr = (ReportWebAttr) reader.readXMLObject(new ReportWebAttr());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Every startTAG is matched by an end, and the last end closes this root element.
        writer.startTAG("ReportServerParameter");
        writer.startTAG("ServletMapping").textNode(servletMapping).end();
        // Every basic setting goes into one ServerAttr element, under the attribute names that
        // readXML reads.
        writer.startTAG("ServerAttr").attr("charset", serverCharset).attr("gzip", supportGzip)
                .attr("language", serverLanguage).attr("popupFlashPrint", popupFlashPrintSetting)
                .attr("flashInstallPath", flashInstallPath).attr("pdfInstallPath", pdfInstallPath)
                .attr("sessionTimeout", sessionTimeout).end();
        ReportXMLUtils.writeParameters(writer, getGlobal_Parameters());
        // A null ReportWebAttr is left out; reading such a file later leaves the field as it is.
        if (reportWebAttr != null) {
            writer.startTAG("ReportWebAttr");
            reportWebAttr.writeXML(writer);
            writer.end();
        }
        writer.end();
    }
}
