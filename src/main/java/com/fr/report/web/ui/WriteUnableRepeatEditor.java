/*
 * Adds one boolean setting to a field editor and carries it through the editor's outputs: the JSON
 * config sent to the browser, the saved XML, and equality. Each method handles the parent's part
 * first and then only the flag. The flag is written only when true, and it reads back true only
 * from a RemoveRepeat child tag, so false is the default both ways.
 */
package com.fr.report.web.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * An editor whose value is only chosen, not typed (radio and check box groups); it may leave
 * out the repeated choices of its dictionary.
 */
public abstract class WriteUnableRepeatEditor extends FieldEditor {

    private boolean removeRepeat = false;

    public boolean isRemoveRepeat() {
        return removeRepeat;
    }

    public void setRemoveRepeat(boolean removeRepeat) {
        this.removeRepeat = removeRepeat;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        if (removeRepeat) {
            // The key is added only for true, so a false flag leaves the JSON with no removeRepeat
            // entry at all.
            jo.put("removeRepeat", true);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "RemoveRepeat".equals(reader.getTagName())) {
            removeRepeat = true;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (removeRepeat) {
            writer.startTAG("RemoveRepeat").end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof WriteUnableRepeatEditor && super.equals(obj)
                && removeRepeat == ((WriteUnableRepeatEditor) obj).removeRepeat;
    }
}
