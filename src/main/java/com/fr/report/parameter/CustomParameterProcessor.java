/*
 * Keeps an ordered map from parameter name to unit processor and applies each one to work out that
 * parameter's value from the submitted values. getParameters lists the names, process writes the
 * results back into the caller's map, and readXML and writeXML store each entry as a Unit tag
 * carrying its name. clone copies the map and clones each processor, so changes to a copy's
 * processors do not reach the original.
 */
package com.fr.report.parameter;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.processor.UnitProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parameter processor with a unit processor for some parameters by name.
 */
public class CustomParameterProcessor implements ParameterProcessor {

    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, so parameters and Unit tags come out in the order they were added
     * or read; a null processor is allowed and process skips it.
     */
    private Map unitProcessorMap = new LinkedHashMap();

    public Map getUnitProcessorMap() {
        return unitProcessorMap;
    }

    public void setUnitProcessorMap(Map unitProcessorMap) {
        this.unitProcessorMap = unitProcessorMap;
    }

    /**
     * The parameters that have a unit processor, with no value.
     */
    public Parameter[] getParameters() {
        Parameter[] parameters = new Parameter[unitProcessorMap.size()];
        Iterator it = unitProcessorMap.keySet().iterator();
        for (int i = 0; it.hasNext(); i++) {
            parameters[i] = new Parameter((String) it.next());
        }
        return parameters;
    }

    /**
     * Puts into the map the value of each parameter that has a unit processor, made from the
     * values given; returns the map.
     */
    public Map process(Map parameterMap) {
        // Each processor reads from this copy, so it sees the values as they were given, not
        // values an earlier processor in the loop has already replaced: with processors for a and
        // b, the one for b still sees the original a.
        Map given = new HashMap(parameterMap);
        for (Iterator it = unitProcessorMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() != null) {
                // The argument map itself is changed and returned; a name with no submitted value
                // gets its processor's result for a null value.
                parameterMap.put(entry.getKey(), ((UnitProcessor) entry.getValue()).process(given.get(entry.getKey()), given));
            }
        }
        return parameterMap;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Unit".equals(reader.getTagName())) {
            unitProcessorMap.put(reader.getAttr("name"), ReportXMLUtils.readXMLable(reader));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (Iterator it = unitProcessorMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            writer.startTAG("Unit").attr("name", (String) entry.getKey());
            if (entry.getValue() != null) {
                writer.attr("class", entry.getValue().getClass().getName());
                ((UnitProcessor) entry.getValue()).writeXML(writer);
            }
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        CustomParameterProcessor processor = (CustomParameterProcessor) super.clone();
        processor.unitProcessorMap = new LinkedHashMap();
        for (Iterator it = unitProcessorMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            processor.unitProcessorMap.put(entry.getKey(), entry.getValue() == null ? null : ((UnitProcessor) entry.getValue()).clone());
        }
        return processor;
    }
}
