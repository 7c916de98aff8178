/*
 * Shows its cell's value as text: Widget's browser config gets the value, turned into text, under
 * the text key, and the label never reports itself as an editor.
 */
package com.fr.report.web.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;
import com.fr.web.Repository;

/**
 * A text shown on the page: the cell's value.
 */
public class Label extends Widget {

    public Label() {
    }

    public String getXType() {
        return "label";
    }

    public boolean isEditor() {
        return false;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // A null value leaves out the text key; any other value goes through Utils.objectToString.
        if (value != null) {
            jo.put("text", Utils.objectToString(value));
        }
        return jo;
    }

    public boolean equals(Object obj) {
        return obj instanceof Label && super.equals(obj);
    }
}
