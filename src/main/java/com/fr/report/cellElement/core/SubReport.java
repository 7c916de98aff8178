/*
 * Points to another template by its path, and carries the parameter pairs and the flag for using
 * the owner's parameters, all saved through XML. execute reads the template from the current env,
 * clones this object, runs the template on the given map, and stores the result in the clone's
 * transient report field. The object execute is called on keeps report null, so only the returned
 * copy fills getReport, and the field is never serialized.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportTemplate;
import com.fr.report.core.KV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A cell value that shows another template (by its path in the current env), run with the
 * parameters given here (their values may be formulas) and, when asked, with those of the
 * report that holds it.
 */
public class SubReport implements XMLable {

    private static final long serialVersionUID = 1L;

    private String path;
    /**
     * Starts empty, and setParameterKVS turns null into an empty array, so loops over the pairs
     * need no null check.
     */
    private KV[] parameterKVS = new KV[0];
    private boolean extendOwnerParameters = false;
    // The run template, in the SubReport that execute returns.
    private transient ReportTemplate report;

    public SubReport() {
    }

    public SubReport(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public KV[] getParameterKVS() {
        return parameterKVS;
    }

    public void setParameterKVS(KV[] parameterKVS) {
        this.parameterKVS = parameterKVS == null ? new KV[0] : parameterKVS;
    }

    public boolean isExtendOwnerParameters() {
        return extendOwnerParameters;
    }

    public void setExtendOwnerParameters(boolean extendOwnerParameters) {
        this.extendOwnerParameters = extendOwnerParameters;
    }

    /**
     * The result of the run; null in a sub-report that was not run.
     */
    public ReportTemplate getReport() {
        return report;
    }

    /**
     * Reads the template and runs it with the parameters; the copy returned holds the result.
     */
    public SubReport execute(Map parameterMap) {
        try {
            // The template is read anew on every call; a failure to read or run it is rethrown as
            // a RuntimeException with the path in its message.
            ReportTemplate template = FRContext.getCurrentEnv().readTemplate(path);
            SubReport result = (SubReport) clone();
            // The map is passed as given; this method reads neither parameterKVS nor
            // extendOwnerParameters, so the caller builds the map.
            result.report = template.execute(parameterMap);
            return result;
        } catch (Exception e) {
            throw new RuntimeException("can't run the sub-report " + path + ": " + e.getMessage(), e);
        }
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        if ("Attributes".equals(reader.getTagName())) {
            path = reader.getAttr("path");
            // Reads true only for "true", ignoring case; a missing attribute gives false, which
            // matches writeXML writing the attribute only when true.
            extendOwnerParameters = Boolean.valueOf(reader.getAttr("extendParameters")).booleanValue();
        } else if ("KV".equals(reader.getTagName())) {
            // Each KV child is appended, so the pairs keep their file order.
            List list = new ArrayList(Arrays.asList(parameterKVS));
            list.add(reader.readXMLObject(new KV()));
            parameterKVS = (KV[]) list.toArray(new KV[list.size()]);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("path", path);
        if (extendOwnerParameters) {
            writer.attr("extendParameters", true);
        }
        writer.end();
        for (int i = 0; i < parameterKVS.length; i++) {
            // Each pair is wrapped in its own KV tag, the tag that readXML matches before reading
            // it into a new KV.
            writer.startTAG("KV");
            parameterKVS[i].writeXML(writer);
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The KVs are cloned, so a copy's parameters can change without touching this object;
        // super.clone copies the report reference as it is.
        SubReport sr = (SubReport) super.clone();
        sr.parameterKVS = new KV[parameterKVS.length];
        for (int i = 0; i < parameterKVS.length; i++) {
            sr.parameterKVS[i] = (KV) parameterKVS[i].clone();
        }
        return sr;
    }

    public boolean equals(Object obj) {
        return obj instanceof SubReport && ComparatorUtils.equals(path, ((SubReport) obj).path)
                && extendOwnerParameters == ((SubReport) obj).extendOwnerParameters
                && ComparatorUtils.equals(parameterKVS, ((SubReport) obj).parameterKVS);
    }

    public int hashCode() {
        // Hashes only the path, which equals compares, so equal sub-reports hash alike.
        return path == null ? 0 : path.hashCode();
    }

    public String toString() {
        return "SubReport: " + path;
    }
}
