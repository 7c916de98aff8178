/*
 * Holds the parameters shared by every JavaScript action and handles their XML, equality and
 * cloning; subclasses call super.readXML and super.writeXML, then handle their own tags. The
 * parameter array is never null, so subclasses iterate getParameters() without checks.
 */
package com.fr.report.js;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

/**
 * Base of the JavaScript actions: the parameters the action passes on, with their XML.
 */
public abstract class AbstractJavaScript implements JavaScript {

    private static final long serialVersionUID = 1L;

    private Parameter[] parameters = new Parameter[0];

    /**
     * Never null: no parameters give an empty array.
     */
    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(Parameter[] parameters) {
        // A null argument is turned into an empty array, keeping the never-null rule.
        this.parameters = parameters == null ? new Parameter[0] : parameters;
    }

    public void readXML(XMLableReader reader) {
        // readXML is called once per child node; only the parameter-array tag is handled here, and
        // other tags are left to subclasses.
        if (reader.isChildNode() && Parameter.ARRAY_XML_TAG.equals(reader.getTagName())) {
            setParameters(ReportXMLUtils.readParameters(reader));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Nothing is written for an empty array; reading such XML leaves the default empty array,
        // so the round trip matches.
        if (parameters.length > 0) {
            ReportXMLUtils.writeParameters(writer, parameters);
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof AbstractJavaScript
                && ComparatorUtils.equals(parameters, ((AbstractJavaScript) obj).parameters);
    }

    public Object clone() throws CloneNotSupportedException {
        // Each parameter is cloned on its own, so changing a parameter of the copy leaves the
        // original's parameters untouched.
        AbstractJavaScript js = (AbstractJavaScript) super.clone();
        js.parameters = new Parameter[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            js.parameters[i] = (Parameter) parameters[i].clone();
        }
        return js;
    }
}
