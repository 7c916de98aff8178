/*
 * Adds one flag, whether the editor's text may be typed, on top of FieldEditor's settings, for the
 * date and choosing editors. The flag is written to JSON and XML only when it is off, so "on" is
 * the default in both forms. readXML reads the flag back from the text of a DirectEdit child.
 */
package com.fr.report.web.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * An editor with a popup (a list, a calendar) whose text may also be typed in, unless it is
 * set not editable.
 */
public abstract class DirectWriteEditor extends FieldEditor {

    /**
     * Typing is on unless set otherwise or read as off.
     */
    private boolean editable = true;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // directEdit only ever appears as false; a config without it leaves typing on.
        if (!editable) {
            jo.put("directEdit", false);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "DirectEdit".equals(reader.getTagName())) {
            // The element's text decides: anything but "true" (in any case) turns typing off, so
            // "TRUE" keeps it on and "no" turns it off.
            editable = Boolean.valueOf(reader.getElementValue()).booleanValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Nothing is written at the editable default, so a template saved from a new editor has no
        // DirectEdit tag.
        if (!editable) {
            writer.startTAG("DirectEdit").textNode("false").end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof DirectWriteEditor && super.equals(obj) && editable == ((DirectWriteEditor) obj).editable;
    }
}
