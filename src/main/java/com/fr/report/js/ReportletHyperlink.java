/*
 * Builds a link to another reportlet from the servlet URL, the encoded reportlet path and the
 * encoded parameters, and can ask the linked report to take over the current session's parameters.
 * The path and the extendParameters flag are read from and written to a single ReportletName tag.
 */
package com.fr.report.js;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * A link to another report (reportlet) of the same server, with the parameters it is run with.
 */
public class ReportletHyperlink extends AbstractHyperlink {

    /**
     * Query parameter naming the session whose parameters the linked report takes over.
     */
    public static final String EXTEND_SESSION = "__extend_session__";

    private String reportletPath = "";
    // The linked report also gets the parameters of the report the link is in.
    private boolean extendParameters = false;

    public ReportletHyperlink() {
    }

    public ReportletHyperlink(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public String getReportletPath() {
        return reportletPath;
    }

    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public boolean isExtendParameters() {
        return extendParameters;
    }

    public void setExtendParameters(boolean extendParameters) {
        this.extendParameters = extendParameters;
    }

    /**
     * servletURL?reportlet=path, then the parameters, e.g. "/fr?reportlet=a.cpt&x=1".
     */
    public String createURL(Repository repository) {
        // With no servlet URL the result starts at "?reportlet=", a URL relative to the current
        // page.
        StringBuffer sb = new StringBuffer(repository.getServletURL() == null ? "" : repository.getServletURL());
        // The path is form-encoded, so "a b.cpt" becomes "a+b.cpt".
        sb.append("?reportlet=").append(WebHyperlink.encode(reportletPath));
        // The '?' is already present, so every parameter is joined with '&'.
        WebHyperlink.appendParameters(sb, getParameters());
        if (extendParameters) {
            // A missing sessionID encodes as "", leaving "&__extend_session__=" at the end.
            Object sessionID = repository.checkoutTplContext().get("sessionID");
            sb.append('&').append(EXTEND_SESSION).append('=').append(WebHyperlink.encode(sessionID == null ? null : sessionID.toString()));
        }
        return sb.toString();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("ReportletName".equals(tag)) {
                // Boolean.valueOf of a missing attribute is false, so the flag is true only when
                // the attribute reads "true" in any case.
                extendParameters = Boolean.valueOf(reader.getAttr("extendParameters")).booleanValue();
                // An empty element keeps the current path instead of setting null.
                if (reader.getElementValue() != null) {
                    reportletPath = reader.getElementValue();
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("ReportletName");
        // Written only when true, which matches reading a missing attribute as false.
        if (extendParameters) {
            writer.attr("extendParameters", true);
        }
        // With no path the tag is written empty, and reading it back keeps the default "".
        if (StringUtils.isNotEmpty(reportletPath)) {
            writer.textNode(reportletPath);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof ReportletHyperlink && super.equals(obj)
                && ComparatorUtils.equals(reportletPath, ((ReportletHyperlink) obj).reportletPath)
                && extendParameters == ((ReportletHyperlink) obj).extendParameters;
    }
}
