/*
 * Makes the date editor carry a date-and-time pattern by setting it in the constructor, and gives
 * the browser its own xtype; all reading, writing and other JSON keys come from DateEditor.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.Repository;

/**
 * A date editor that also picks the time of day; its pattern holds the time fields and its
 * first and last values are free text.
 */
public class DateTimeEditor extends DateEditor {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public DateTimeEditor() {
        // DateEditor's field initialiser runs first, and this then replaces its date-only pattern,
        // so a new instance starts with yyyy-MM-dd HH:mm:ss.
        setFormatText(DEFAULT_FORMAT);
    }

    public String getXType() {
        return "datetimeeditor";
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // For a null or blank pattern, DateEditor has already put yyyy-MM-dd, and this puts
        // yyyy-MM-dd HH:mm:ss over it.
        if (StringUtils.isBlank(getFormatText())) {
            jo.put("format", DEFAULT_FORMAT);
        }
        return jo;
    }

    public boolean equals(Object obj) {
        return obj instanceof DateTimeEditor && super.equals(obj);
    }
}
