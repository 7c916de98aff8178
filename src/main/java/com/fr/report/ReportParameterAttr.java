/*
 * Holds a template's parameter list and its optional parameter processor, and carries both through
 * XML and clone. readXML appends one Parameter per Parameter child and replaces the processor from
 * a ParameterProcessor child. writeXML emits them in list order. clone copies each parameter and
 * the processor, so the copy shares none of them.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ParameterProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a template and the processor that works on their values before it runs.
 */
public class ReportParameterAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    private List parameterList = new ArrayList();
    private ParameterProcessor parameterProcessor;

    public Parameter[] getParameters() {
        // Returns a new array on each call, so a later add or clear does not change an array
        // already handed out; the Parameter objects in it are the stored ones.
        return (Parameter[]) parameterList.toArray(new Parameter[parameterList.size()]);
    }

    public void addParameter(Parameter parameter) {
        parameterList.add(parameter);
    }

    public void clearParameters() {
        parameterList.clear();
    }

    public ParameterProcessor getParameterProcessor() {
        return parameterProcessor;
    }

    public void setParameterProcessor(ParameterProcessor parameterProcessor) {
        this.parameterProcessor = parameterProcessor;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Parameter".equals(reader.getTagName())) {
                // Parameters that are read are appended to what the list already holds; call
                // clearParameters first to replace them.
                parameterList.add(reader.readXMLObject(new Parameter()));
            } else if ("ParameterProcessor".equals(reader.getTagName())) {
                parameterProcessor = (ParameterProcessor) ReportXMLUtils.readXMLable(reader);
            }
        }
    }

    /**
     * Writes the parameters and the processor inside the element the caller opened.
     */
    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < parameterList.size(); i++) {
            // Each parameter gets its own Parameter element, the tag readXML matches to rebuild
            // the list in the same order.
            writer.startTAG("Parameter");
            ((Parameter) parameterList.get(i)).writeXML(writer);
            writer.end();
        }
        ReportXMLUtils.writeXMLable(writer, parameterProcessor, "ParameterProcessor");
    }

    public Object clone() throws CloneNotSupportedException {
        ReportParameterAttr attr = (ReportParameterAttr) super.clone();
        attr.parameterList = new ArrayList();
        for (int i = 0; i < parameterList.size(); i++) {
            attr.parameterList.add(((Parameter) parameterList.get(i)).clone());
        }
        // A null processor stays null in the copy.
        if (parameterProcessor != null) {
            attr.parameterProcessor = (ParameterProcessor) parameterProcessor.clone();
        }
        return attr;
    }
}
